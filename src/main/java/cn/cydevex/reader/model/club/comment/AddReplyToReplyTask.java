/*
 * Posts a reply that answers another reply in the same comment, using the same endpoint as a plain
 * comment reply plus the target's reply id and user id. On success it builds a Reply that names
 * the target user, attaches it to the comment and raises the reply count, then reports through
 * ReplyCallback. On failure it passes on the server's error message instead.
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
 * 添加回复到回复的任务
 */
class AddReplyToReplyTask implements TaskCallback
{
	final CommentManager owner;
	
	BaseTask request;
	private long clubId, postId;
	private CommentItem comment;
	private ReplyItem target;
	private String text;
	private ReplyCallback callback;
	
	public AddReplyToReplyTask(CommentManager owner,
			long clubId, long postId,
			CommentItem comment, ReplyItem target, 
			String text,
			ReplyCallback callback) 
	{
		this.owner = owner;
		this.clubId = clubId;
		this.postId = postId;
		this.comment = comment;
		this.target = target;
		this.text = text;
		this.callback = callback;
	}
	
	public void send()
	{
		JSONObject requestBody = new JSONObject();
		try
		{
			requestBody.put("cid", clubId);
			requestBody.put("pid", postId);
			requestBody.put("cmt_id", comment.getCommentId());
			requestBody.put("text", this.text);
			// These two fields mark the reply as an answer to target; without them the body would
			// match a plain comment reply.
			requestBody.put("by_rid", target.getReplyId());
			requestBody.put("by_uid", target.getUserId());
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
			this.comment.incrementReplyCount();
			// Converts the server's seconds to milliseconds.
			long createTime = result.json.optLong("ct_t") * 1000;
			
			// createReply copies the target's user id and name so the new reply records whom it
			// answers.
			ReplyItem reply = Reply.createReply(result.json.optLong("rid"), target, text, createTime);
			reply.setParent(comment);
			comment.addReply(reply);
			callback.onComplete(true, null);
		}
		else
		{
			callback.onComplete(false, result.getErrorMessage());
		}
	}
}
