/*
 * Holds one club's data fetched from the server and parses the JSON reply into plain fields and
 * item lists. load() posts the club id to query_book_club_info.php through a JsonTask whose
 * callback is a ClubInfoLoadHandler. On success the handler calls parseInfo and clears
 * refreshPending, then notifies the ClubInfoCallback set by setCallback. Each optional section
 * (top, chase_newst, vote, board, tieba) is parsed by its own method. A missing vote or chase
 * section is marked by an id of -1, and a missing tieba section by show mode 0.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大画皮信息
 */
public class ClubInfo implements ClubEntity
{
	/**
	 * Sent as "bid" in the load request; set once by the constructor.
	 */
	private int clubId;
	/**
	 * 大画皮关联的书籍名字
	 */
	private String bookName;
	/**
	 * 帖子的总数
	 */
	private int postCount;
	/**
	 * 活跃的用户数量
	 */
	private int activeCount;
	/**
	 * 当前的用户是否是大画皮管理员
	 */
	private boolean admin;
	/**
	 * 封面
	 */
	private int coverCount;
	/**
	 * 排行榜，章节等条目
	 */
	private ArrayList<TopItem> topItems = new ArrayList<TopItem>();
	
	/**
	 * 投票的属性
	 */
	private int boardId = -1;
	/**
	 * Name, owner and intro of the vote board are set only when a reply has a vote section, and
	 * they keep their earlier values when a later reply lacks one.
	 */
	private String boardName;
	private String ownerName;
	private String intro;
	/**
	 * 支持用户的数目
	 */
	private int acceptCount;
	/**
	 * 不支持用户的数目
	 */
	private int rejectCount;
	/**
	 * 板块的条目列表
	 */
	private ArrayList<FeedItem> boardItems = new ArrayList<FeedItem>();

	/**
	 * 追最新的板块ID
	 */
	private int chaseBoardId = -1;
	/**
	 * 追最新的板块名字
	 */
	private String chaseBoardName;
	
	/**
	 * 贴吧的显示模式，没有贴吧信息时为0
	 */
	private int tiebaShowMode;
	/**
	 * Title and text prefix from the tieba section; they stay unchanged when the section is
	 * absent.
	 */
	private String tiebaTitle, tiebaTextPrefix;
	/**
	 * 结果通过回调返回
	 */
	ClubInfoCallback callback;
	
	/**
	 * Only stores the id; every other field keeps its default until parseInfo runs.
	 */
	public ClubInfo(int clubId)
	{
		this.clubId = clubId;
	}
	
	/**
	 * Called by ClubInfoLoadHandler with the success JSON. Counts and the book name use optInt and
	 * optString, so missing keys become 0 or an empty string. admin is true only when "isa" is
	 * exactly 1, so a value of 2 gives false.
	 */
	void parseInfo(JSONObject json)
	{
		coverCount = json.optInt("cover");
		postCount = json.optInt("pc");
		activeCount = json.optInt("ac");
		admin = json.optInt("isa") == 1;
		
		bookName = json.optString("bn");
		JSONArray top = json.optJSONArray("top");
		parseTop(top);
		
		JSONObject chase = json.optJSONObject("chase_newst");
		parseChaseNewest(chase);
		
		JSONObject vote = json.optJSONObject("vote");
		parseVote(vote);
		
		JSONArray board = json.optJSONArray("board");
		parseBoard(board);
		
		JSONObject tieba = json.optJSONObject("tieba");
		parseTieba(tieba);
	}
	
	/**
	 * A missing chase_newst object sets the id to -1 so callers can tell the section is absent,
	 * and the old name is kept. When the object is present but has no "sid", the id becomes 0, not
	 * -1.
	 */
	private void parseChaseNewest(JSONObject chase)
	{
		if (chase == null)
		{
			this.chaseBoardId = -1;
		}
		else
		{
			chaseBoardId = chase.optInt("sid");
			chaseBoardName = chase.optString("sn");
		}
	}
	
	/**
	 * Show mode 0 means there is no tieba data; an object without "show" also yields 0 through
	 * optInt.
	 */
	private void parseTieba(JSONObject tieba)
	{
		if (tieba == null)
		{
			tiebaShowMode = 0;
		}
		else
		{
			tiebaShowMode = tieba.optInt("show");
			tiebaTitle = tieba.optString("title");
			tiebaTextPrefix = tieba.optString("text_prefix");
		}
	}
	
	/**
	 * -1 in boardId marks that there is no vote board, which matches the getBoardId doc; the
	 * counts and texts are left as they were.
	 */
	private void parseVote(JSONObject vote)
	{		
		if (vote == null)
		{
			boardId = -1;
		}
		else
		{
			boardName = vote.optString("sn");
			intro = vote.optString("intro");
			boardId = vote.optInt("sid");
			ownerName = vote.optString("un");
			acceptCount = vote.optInt("accept_c");
			rejectCount = vote.optInt("reject_c");
		}
	}
	
	/**
	 * Rebuilds topItems from scratch, so a null or empty array leaves the list empty. Entries that
	 * are not objects are skipped, and unknown type codes map to kUnknown through fromCode.
	 */
	private void parseTop(JSONArray top)
	{
		topItems.clear();
		if (top != null)
		{
			for (int i = 0; i < top.length(); ++i)
			{
				JSONObject item = top.optJSONObject(i);
				if (item == null)
					continue;
				
				TopItem t = new TopItem();
				t.type = TopItemType.fromCode(item.optInt("type"));
				t.text = item.optString("text");
				JSONObject args = item.optJSONObject("args");
				
				// Only chapter and rank items get typed args; for chapter items "sid" is the
				// chapter id and "bid" the book id, and other types keep args null.
				if (TopItemType.kChapter == t.type)
				{
					ChapterArgs a = new ChapterArgs();
					a.bookId = args.optInt("bid");
					a.chapterId = args.optInt("sid");
					t.args = a;
				}
				else if (TopItemType.kRank == t.type)
				{
					RankArgs a = new RankArgs();
					a.bookId = args.optInt("bid");
					t.args = a;
				}

				topItems.add(t);
			}
		}
	}
	
	/**
	 * The list is cleared only when the array is present, so a reply without "board" keeps the
	 * previous items. Grab-book and talk-about items carry a book id in args, and kUnknown items
	 * keep args null.
	 */
	private void parseBoard(JSONArray board)
	{
		if (board != null)
		{
			boardItems.clear();
			for (int i = 0; i < board.length(); ++i)
			{
				JSONObject item = board.optJSONObject(i);
				if (item == null)
					continue;
				
				FeedItem fi = new FeedItem();
				fi.type = FeedItemType.fromCode(item.optInt("type"));
				fi.title = item.optString("title");
				fi.text = item.optString("text");
				JSONObject args = item.optJSONObject("args");
				
				if (FeedItemType.kGrabBookView == fi.type)
				{
					GrabBookArgs a = new GrabBookArgs();
					a.bookId = args.optInt("bid");
					fi.args = a;
				}
				else if (FeedItemType.kTalkAboutView == fi.type)
				{
					TalkAboutArgs a = new TalkAboutArgs();
					a.bookId = args.optInt("bid");
					fi.args = a;
				}
				
				boardItems.add(fi);
			}
		}
	}
	
	public void setCallback(ClubInfoCallback callback) 
	{
		this.callback = callback;
	}

	/**
	 * The request body carries the club id plus the common headers added by ServerUrls. Caching is
	 * enabled only when no account is logged in. The method returns as soon as the task starts,
	 * and results arrive later through the handler.
	 */
	public void load()
	{
		JSONObject requestBody = new JSONObject();
		try
		{
			requestBody.put("bid", this.clubId);
		}
		catch (JSONException e)
		{			
		}
		
		ServerUrls.addCommonHeaders(requestBody);
		String url = ServerUrls.buildClubUrl("query_book_club_info.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        //如果用户已经登录，禁用缓存
        boolean enableCache = !AccountManager.getInstance().isLoggedIn();
        JsonTask task = new JsonTask(url, 
	        		client, 
	        		enableCache, 
	        		requestBody,
	        		new ClubInfoLoadHandler(this));
		task.start();
	}
	
	
	/**
	 * True from construction and after requestRefresh() until a successful load clears it; a
	 * failed load leaves it set.
	 */
	public boolean isRefreshPending()
	{
		return this.refreshPending;
	}
	
	public void requestRefresh()
	{
		this.refreshPending = true;
	}
	
	/**
	 * 是否需要刷新
	 */
	boolean refreshPending = true;
	
	public String getBookName()
	{
		return bookName;
	}
	
	public int getPostCount()
	{
		return postCount;
	}
	
	public int getActiveCount()
	{
		return activeCount;
	}
	
	public boolean isAdmin()
	{
		return admin;
	}
	
	public int getCoverCount()
	{
		return coverCount;
	}
	
	/**
	 * Returns the internal list itself, and a later parse clears and refills that same list.
	 */
	public ArrayList<TopItem> getTopItems()
	{
		return topItems;
	}
	
	public String getBoardName()
	{
		return boardName;
	}
	
	public String getIntro()
	{
		return intro;
	}
	
	public String getOwnerName()
	{
		return ownerName;
	}
	
	/**
	 * 如果没有投票板块，返回-1
	 */
	public int getBoardId()
	{
		return boardId;
	}
	
	public int getAcceptCount()
	{
		return acceptCount;
	}
	
	public int getRejectCount()
	{
		return rejectCount;
	}
	
	public ArrayList<FeedItem> getBoardItems()
	{
		return boardItems;
	}
	
	public int getChaseBoardId()
	{
		return chaseBoardId;
	}
	
	public String getChaseBoardName()
	{
		return chaseBoardName;
	}
	
	/**
	 * 贴吧的显示模式，没有贴吧信息时为0
	 */
	public int getTiebaShowMode()
	{
		return tiebaShowMode;
	}
}
