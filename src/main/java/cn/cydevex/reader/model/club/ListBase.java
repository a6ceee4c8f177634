/*
 * Empty base class with no members; ChaserRankList extends it.
 */
package cn.cydevex.reader.model.club;

public abstract class ListBase {
	
}
