package cn.cydevex.reader.model.club.comment;

/**
 * 可以被评论的对象
 */
public interface CommentTarget 
{
}
