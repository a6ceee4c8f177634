/*
 * Pairs a local file with the multipart part name it is uploaded under.
 */
package cn.cydevex.net;

import java.io.File;

public class FilePart
{
    //< 最终上传给对方的文件
    public final File   file;
    //< 在网络的那边的名字
    public final String name;

    public FilePart( File file, String name)
    {
        this.file = file;
        this.name = name;
    }
}
