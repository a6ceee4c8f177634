/*
 * Click handler that opens the system Settings screen through the context of the ViewLoadingError
 * it was created with.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.view.View;

class ErrorSettingsClickListener implements View.OnClickListener {

    final ViewLoadingError errorView;

    ErrorSettingsClickListener( ViewLoadingError errorView ){
        this.errorView = errorView;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS );
        errorView.context.startActivity(intent);
    }
}
