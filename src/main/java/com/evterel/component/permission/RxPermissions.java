/*
 * Requests runtime permissions as an Observable. When every permission is already held, it answers
 * at once with true. Otherwise a headless PermissionsFragment, kept under one tag, makes the
 * system request, and its callback pushes one boolean into the subject given to the caller and
 * completes it.
 */
package com.evterel.component.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: a headless fragment asks and hears the answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so each one counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true once all the permissions are granted, false when one is refused.
     */
    public Observable<Boolean> request(String... permissions) {
        // One missing permission is enough to start the request; an empty array gives true at
        // once.
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        if (all) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before requestPermissions, which fails
            // on a detached fragment.
            fm.executePendingTransactions();
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        // A new subject replaces any pending one, so only the latest request gets an answer.
        fragment.subject = subject;
        fragment.requestPermissions(permissions, 42);
        return subject;
    }

    public static class PermissionsFragment extends Fragment {

        PublishSubject<Boolean> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, as from an interrupted request, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (subject != null) {
                subject.onNext(granted);
                subject.onCompleted();
                // Cleared so that a callback with no new request behind it emits nothing.
                subject = null;
            }
        }
    }
}
