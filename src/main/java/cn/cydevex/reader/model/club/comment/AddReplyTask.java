/*
 * Posts a reply under a comment and, once the server confirms it, adds a locally built Reply to
 * that comment. send() builds the request body and starts a JsonTask with this object as its
 * callback. onTaskFinished then updates the comment's counts and reply list and reports to the
 * CommentActionCallback, or passes on the server's error message if the request fails.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户在帖子回复下面直接评论的任务
 */
class AddReplyTask implements TaskCallback 
{
	final CommentManager owner;
	
	private long clubId, postId;
	private CommentItem comment;
	private String text;
	private CommentActionCallback callback;
	BaseTask request;
	
	public AddReplyTask(CommentManager owner,
			long clubId, long postId, CommentItem comment, String text,
			CommentActionCallback callback)
	{
		this.owner = owner;
		this.clubId = clubId;
		this.postId = postId;
		this.comment = comment;
		this.text = text;
		this.callback = callback;
	}
	
	/**
	 * The body carries the club, post and comment ids plus the text, and the JsonTask is created
	 * with caching disabled.
	 */
	public void send()
	{
		JSONObject requestBody = new JSONObject();
		try
		{
			requestBody.put("cid", clubId);
			requestBody.put("pid", postId);
			requestBody.put("cmt_id", comment.getCommentId());
			requestBody.put("text", this.text);
		}
		catch (JSONException e)
		{
			
		}
		
		ServerUrls.addCommonHeaders(requestBody);
		
        String url = ServerUrls.buildClubUrl("add_comment_reply.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, client, false, requestBody, this);
        request.start();
	}

	@Override
	public void onTaskFinished(BaseTask task) 
	{
		Result result = task.result;
		if (result.success)
		{
			// The server time is in seconds, and multiplying by 1000 gives milliseconds:
			// 1500000000 becomes 1500000000000.
			long createTime = result.json.optLong("ct_t") * 1000;
			long replyId = result.json.optLong("rid");
			
			// The count is raised before the reply is added; in Comment, the hidden count also
			// grows once the total passes two.
			comment.incrementReplyCount();
			
			ReplyItem reply = Reply.create(replyId, text, createTime);
			reply.setParent(comment);
			comment.addReply(reply);
			callback.onCommentActionResult(true, null);
		}
		else
		{
			callback.onCommentActionResult(false, result.getErrorMessage());
		}
	}


}
