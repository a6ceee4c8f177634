/*
 * One entry in a book's chaser ranking. It is built from a JSON object with opt getters, so an
 * absent key becomes an empty string or zero.
 */
package cn.cydevex.reader.model.club;

import org.json.JSONObject;

public class ChaserRank extends ChaserRankBase{
	
	private String userName;
	private int storyCount;
	private int avatar;
	private int ranking;
	private long userId;
	
	public ChaserRank(JSONObject json){
		userName = json.optString("un");
		storyCount = json.optInt("st_num");
		avatar = json.optInt("avatar");
		ranking = json.optInt("ranking");
		// The user id is read as a long, unlike the int fields.
		userId = json.optLong("uid");
	}
	
	@Override
	public int getAvatar(){
		return avatar;
	}
	
	@Override
	public String getUserName(){
		return userName;
	}
	
	@Override
	public int getStoryCount(){
		return storyCount;
	}
	
	@Override
	public int getRanking(){
		return ranking;
	}
	
	@Override
	public long getUserId(){
		return userId;
	}
}
