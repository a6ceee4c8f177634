package cn.cydevex.reader.model.account;

public interface ToggleCallback {
    void onToggleResult(boolean success, String errorMessage);
}
