/*
 * Keeps a single LiveData string, set once in the constructor and exposed read-only through
 * getText; nothing here changes the value afterward.
 */
package com.example.drivercustomerapp.ui.makeorder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MakeOrderViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MakeOrderViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
