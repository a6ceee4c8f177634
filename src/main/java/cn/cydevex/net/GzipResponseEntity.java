/*
 * HttpEntity wrapper whose getContent returns the wrapped entity's stream read through a gzip
 * decompressor on each call. All other entity methods pass through to the wrapped entity
 * unchanged.
 */
package cn.cydevex.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper
{
    public GzipResponseEntity(HttpEntity entity)
    {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }
}
