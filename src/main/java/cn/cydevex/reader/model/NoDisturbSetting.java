package cn.cydevex.reader.model;

public interface NoDisturbSetting {
    void setNoDisturb(boolean nd);
    boolean isNoDisturb();
}
