/*
 * Switches which fragment is visible in the R.id.container view, keeping the others alive but
 * hidden. Fragments are registered by tag with addFragment into a lazily built, insertion-ordered
 * map. showFragment hides the fragment under currentTag, then either shows the target if the
 * FragmentManager already holds it or adds it from the map, and commits at once. A tag must be
 * registered before its first showFragment call, and currentTag is the only state carried between
 * calls.
 */
package com.solnevo.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.solnevo.R;
import com.solnevo.adapter.BaseFragment;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class FragmentSwitcher {
    static final KProperty[] delegatedProperties;
    private final Lazy fragmentsLazy;
    /**
     * Tag last passed to showFragment; it is null before the first call, so nothing is hidden
     * then.
     */
    private String currentTag;
    private final FragmentManager fragmentManager;

    /**
     * Index 0 of delegatedProperties belongs to this lazy map.
     */
    private final Map<String, BaseFragment> getFragments() {
        Lazy lazy = this.fragmentsLazy;
        KProperty property = delegatedProperties[0];
        return (Map<String, BaseFragment>) lazy.getValue();
    }

    public final void addFragment(String tag, BaseFragment fragment) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        this.getFragments().put(tag, fragment);
    }

    public final void showFragment(String fragmentTag) {
        Intrinsics.checkParameterIsNotNull(fragmentTag, "fragmentTag");
        // Repeating the current tag returns without opening a transaction.
        if(this.currentTag == null || !Intrinsics.areEqual(this.currentTag, fragmentTag)) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // Only the enter animation is set; zero for exit, pop-enter and pop-exit means no
            // animation there.
            transaction.setCustomAnimations(R.anim.fragment_in, 0, 0, 0);
            // The manager is asked first, so a fragment it already holds is shown rather than
            // added a second time.
            Fragment currentFragment = this.fragmentManager.findFragmentByTag(fragmentTag);
            if(!TextUtils.isEmpty(this.currentTag)) {
                // The previous fragment is only acted on while the manager still has it and it is
                // not hidden, whether or not its view is attached yet.
                Fragment previousFragment = this.fragmentManager.findFragmentByTag(this.currentTag);
                if(previousFragment != null && !previousFragment.isHidden()) {
                    transaction.hide(previousFragment);
                }
            }

            if(currentFragment == null) {
                // If the tag is in neither the manager nor the map, the transaction only hides the
                // previous fragment, and currentTag still moves to the new tag.
                currentFragment = this.getFragments().get(fragmentTag);
                if(currentFragment != null && !currentFragment.isAdded()) {
                    transaction.add(R.id.container, currentFragment, fragmentTag);
                }
            } else if(!currentFragment.isVisible()) {
                transaction.show(currentFragment);
            }

            // Set before commit so that the next call compares against this tag. The commit runs
            // at once, so the next call finds this fragment in the manager.
            this.currentTag = fragmentTag;
            transaction.commitNow();
        }
    }

    static {
        delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentSwitcher.class), "mFragments", "getMFragments()Ljava/util/Map;"))};
    }

    public FragmentSwitcher(FragmentManager fragmentManager) {
        super();
        Intrinsics.checkParameterIsNotNull(fragmentManager, "mManager");
        this.fragmentManager = fragmentManager;
        this.fragmentsLazy = LazyKt.lazy(FragmentMapFactory.INSTANCE);
    }
}
