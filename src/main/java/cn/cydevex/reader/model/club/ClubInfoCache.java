/*
 * Process-wide singleton that maps club ids to ClubInfo objects. On the first request for an id it
 * creates an empty ClubInfo, so the same instance is returned until clear().
 */
package cn.cydevex.reader.model.club;

import android.util.SparseArray;

/**
 * 简单的ClubInfo实体缓存
 */
public class ClubInfoCache 
{
	static final ClubInfoCache INSTANCE = new ClubInfoCache();
	
	SparseArray clubCache = new SparseArray();
	
	private ClubInfoCache()
	{}
	
	public static ClubInfoCache getInstance()
	{
		return INSTANCE;
	}
	
	public ClubInfo getClubInfo(int clubId)
	{
		ClubInfo clubinfo = (ClubInfo)clubCache.get(clubId);
		if (clubinfo == null)
		{
			clubinfo = new ClubInfo(clubId);
			clubCache.put(clubId, clubinfo);
		}
		
		return clubinfo;
	}
	
	public void clear()
	{
		clubCache.clear();
	}
}
