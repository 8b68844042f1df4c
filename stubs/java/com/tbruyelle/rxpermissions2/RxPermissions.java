/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2:rxpermissions), which is not served.
 * Asks Android for runtime permissions through a headless fragment added to the activity and
 * emits the answers as RxJava 2 Observables.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits one Permission per requested permission, asking only for those not yet granted. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> answers = new ArrayList<>();
                List<String> toAsk = new ArrayList<>();
                for (String permission : permissions) {
                    // Every permission that is not yet granted is asked for here; real
                    // RxPermissions answers a permission revoked by policy as refused without
                    // asking.
                    if (isGranted(permission)) {
                        answers.add(Observable.just(new Permission(permission, true, false)));
                    } else {
                        toAsk.add(permission);
                    }
                }
                if (!toAsk.isEmpty()) {
                    answers.add(getFragment().request(toAsk.toArray(new String[0])));
                }
                // The emission order differs from the argument order, unlike the library, which
                // keeps it: with (A not granted, B granted), this emits B first and then A,
                // because all the asked permissions come last as one block.
                return Observable.concat(answers);
            }
        });
    }

    /**
     * Emits a single Permission for all of them: granted only if every one is granted, and
     * showing the rationale if any refused one would.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> answers) {
                StringBuilder names = new StringBuilder();
                boolean granted = !answers.isEmpty();
                boolean rationale = false;
                for (Permission answer : answers) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(answer.name);
                    granted &= answer.granted;
                    rationale |= answer.shouldShowRequestPermissionRationale;
                }
                return new Permission(names.toString(), granted, rationale);
            }
        });
    }

    private PermissionsFragment getFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that receives the activity's permission results. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<String[]> asked = new SparseArray<>();
        private final SparseArray<ReplaySubject<Permission>> answers = new SparseArray<>();
        private int nextRequestCode = 1;

        Observable<Permission> request(String[] permissions) {
            int requestCode = nextRequestCode;
            // Support-library request codes must fit in 16 bits.
            nextRequestCode = nextRequestCode % 0xFFFF + 1;
            ReplaySubject<Permission> subject = ReplaySubject.create();
            asked.put(requestCode, permissions);
            answers.put(requestCode, subject);
            requestPermissions(permissions, requestCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] requested = asked.get(requestCode);
            ReplaySubject<Permission> subject = answers.get(requestCode);
            if (subject == null) {
                return;
            }
            asked.remove(requestCode);
            answers.remove(requestCode);
            // An interrupted request comes back with empty arrays; every permission then counts
            // as refused.
            for (int i = 0; i < requested.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(requested[i], granted,
                        !granted && shouldShowRequestPermissionRationale(requested[i])));
            }
            subject.onComplete();
        }
    }
}
