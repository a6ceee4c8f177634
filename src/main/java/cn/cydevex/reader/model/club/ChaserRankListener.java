/*
 * Receives whether a ranking load succeeded, with the error message from the result.
 */
package cn.cydevex.reader.model.club;

public interface ChaserRankListener {

	void onResult(boolean flag, String msg);
}
