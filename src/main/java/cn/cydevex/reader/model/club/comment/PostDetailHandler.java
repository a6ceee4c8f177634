/*
 * Callback for the detail request. On success it parses the JSON into the loader's PostDetail,
 * then reports the outcome to the loader's callback if one was given.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class PostDetailHandler implements TaskCallback 
{
	final PostDetailLoader loader;
	
	PostDetailHandler(PostDetailLoader loader)
	{
		this.loader = loader;
	}
	
	@Override
	public void onTaskFinished(BaseTask task) 
	{
		if (task.result.success)
		{
			loader.owner.parseDetail(task.result.json);
		}
		
		if (loader.callback != null)
		{
			loader.callback.onResult(task.result.success, task.result.getErrorMessage());
		}
	}

}
