package cn.cydevex.reader.model;

/**
 * The stored "nd" flag, true by default. The shelf shows chapter-update notices only while it is
 * set.
 */
public interface NoDisturbSetting {
    void setNoDisturb(boolean nd);
    boolean isNoDisturb();
}
