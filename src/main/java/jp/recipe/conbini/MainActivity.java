/*
 * Single activity acting as the root screen group. onCreate shows the main layout with a splash
 * screen in the main container, and changeToView swaps in the home screen group only for
 * SCENE_HOME. Activity lifecycle calls are forwarded to whichever screen is current, and a static
 * reference to the live instance lets admobPosition move the banner from static code.
 */
package jp.recipe.conbini;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.StoryMainCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.HomeViewGroup;
import com.selnovo.game.view.SplashView;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 起動画面。スプラッシュを表示し、読み込みが終わるとホームへ切り替える。
 */
public class MainActivity extends Activity implements IViewGroup {

	/** シーンID */
	public static final int SCENE_HOME = 2;

	/** スプラッシュで読み込むCSV */
	public ProductCSV ekibenCSV;
	public FrequencyCSV frequencyCSV;
	public KippuCSV kippuCSV;
	public StationCSV stationCSV;
	public SyokuzaiCSV syokuzaiCSV;
	public ZakkaCSV zakkaCSV;
	public StoryMainCSV storyCSV;

	/** 広告バナーの位置を変えるための表示中のアクティビティ */
	private static MainActivity sInstance;

	private ViewBase mCurrentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the admobPosition call below, which returns early when no instance is
		// stored.
		sInstance = this;
		setContentView(Util.getId(this, "main", "layout"));

		mCurrentView = new SplashView();
		mCurrentView.setup(this, this, getChildContainer());
		admobPosition(false);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// Other scene ids are ignored and the current screen stays.
		if (scene != SCENE_HOME) {
			return;
		}
		// The old screen is destroyed before the new one is set up, since both use the same
		// container and destroy empties it.
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		mCurrentView = new HomeViewGroup();
		mCurrentView.setup(this, this, getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		// Looked up on every call; getFrontContainer returns this same container.
		return (ViewGroup) findViewById(Util.getId(this, "container_main", "id"));
	}

	@Override
	public ViewGroup getFrontContainer() {
		return getChildContainer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrentView != null) {
			mCurrentView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The screen pauses before the activity does, the reverse of the order in onResume.
		if (mCurrentView != null) {
			mCurrentView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		// Clears the static reference only if it still points here, since a newer instance may
		// already have replaced it.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 広告バナーの位置を切り替える
	 * @param up trueで下端の広告枠(100)の上へ、falseで下端へ
	 */
	public static void admobPosition(boolean up) {
		if (sInstance == null) {
			return;
		}
		View banner = sInstance.findViewById(Util.getId(sInstance, "admob_banner", "id"));
		Util.setImageSize(sInstance, banner, Util.SUPPORTSIZEX, 100);
		// The 100-high banner is placed at SUPPORTSIZEY - 100, or at SUPPORTSIZEY - 200 when up,
		// one banner height higher.
		Util.setPosition(sInstance, banner, 0, up ? Util.SUPPORTSIZEY - 200 : Util.SUPPORTSIZEY - 100);
	}
}
