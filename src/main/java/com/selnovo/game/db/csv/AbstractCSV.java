package com.selnovo.game.db.csv;

import android.content.Context;

/**
 * CSVデータの基底クラス
 */
public abstract class AbstractCSV {

	/**
	 * rawリソースのCSVを読み込む
	 */
	protected abstract void loadConfig(Context context);
}
