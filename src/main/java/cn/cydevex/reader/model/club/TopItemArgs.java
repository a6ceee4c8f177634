package cn.cydevex.reader.model.club;

/**
 * <code>TopItem</code>的各个子类型对应的跳转参数
 */
public class TopItemArgs 
{
	
}
