/*
 * Declares the callback for search prompts, which receives a success flag, the error text and the
 * prompt list.
 */
package cn.cydevex.reader.model;

import java.util.ArrayList;

public interface PromptCallback {
    void onPromptsLoaded(boolean succeed, String errorCode, ArrayList prompts);
}
