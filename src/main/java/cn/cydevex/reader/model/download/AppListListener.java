package cn.cydevex.reader.model.download;

public interface AppListListener {
	void setTranslucent(boolean trans);
}
