/*
 * Stand-in for the com.chad.library.DataBinderMapperImpl that the data-binding compiler generates
 * for that library: it binds no layouts.
 */
package com.chad.library;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import unnamed.ViewBinderMapper;

public class DataBinderMapperImpl extends ViewBinderMapper {
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }
}
