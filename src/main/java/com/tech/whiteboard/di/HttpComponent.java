/*
 * Dagger component in activity scope that takes its dependencies from AppComponent and fills a
 * WhiteBoardFragment's injected fields.
 */
package com.tech.whiteboard.di;

import com.pelronex.core.di.component.AppComponent;
import com.pelronex.core.di.scope.ActivityScope;
import com.tech.whiteboard.WhiteBoardFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface HttpComponent {
    void inject(WhiteBoardFragment whiteBoardFragment);
}
