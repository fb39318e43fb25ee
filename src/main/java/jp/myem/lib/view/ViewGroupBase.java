/*
 * Screen that owns a current child screen and a front screen. destroy tears down the front one,
 * then the current one, then its own layout, while onResume and onPause pass through to both
 * children, current first.
 */
package jp.myem.lib.view;

/**
 * 子のView(mCurrentView)と最前面のView(mFrontView)を切り替える画面の基底クラス
 */
public abstract class ViewGroupBase extends ViewBase implements IViewGroup {

	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;
	protected int mCurrentScene;

	@Override
	public void destroy() {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		super.destroy();
	}

	@Override
	public void onResume() {
		if (mCurrentView != null) {
			mCurrentView.onResume();
		}
		if (mFrontView != null) {
			mFrontView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mCurrentView != null) {
			mCurrentView.onPause();
		}
		if (mFrontView != null) {
			mFrontView.onPause();
		}
	}
}
