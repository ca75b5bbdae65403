/*
 * Wraps one of several small tasks as a Callable: the integer a picks a branch in call() and the
 * object b is the target that branch works on. Each branch casts b to the type it expects, so a
 * mismatched pair fails with ClassCastException. The branches build result objects from b's
 * fields, read a file under a lock with fallbacks, move three files and then delete the sources,
 * read the app's version code, or register b as a broadcast receiver. Branch 8 hands off to a(),
 * which stores a computed value on its owner while holding the owner's lock.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public final class oo0 implements Callable {

    /**
     * Chooses the branch in call(): values 0 to 9 pick the numbered cases, and any other value
     * runs the default receiver registration.
     */
    public final int a;
    /**
     * Target of the task. Its runtime type must match the branch chosen by a, because each case
     * casts it without a check.
     */
    public final Object b;

    public oo0(int taskType, Object adapter) {
        this.a = taskType;
        this.b = adapter;
    }

    @Override
    public final Object call() throws PackageManager.NameNotFoundException, tq0 {
        int i = this.a;
        switch (i) {
            case 0: {
                // Case 0 reads the string in the target's field a and wraps it in a dn0 tagged 1,
                // with null as the third argument.
                String str = (String) ((p91) this.b).a;
                p91 instance = p91.b;
                return new dn0(1, str, null);
            }
            case 1: {
                List list = (List) ((mm0) this.b).c;
                return new on0(3, list);
            }
            case 2:
                ((xr0) this.b).a_5();
                return null;
            case 3: {
                sw holder = (sw) this.b;
                Context context = (Context) holder.b;
                // Flag 0 asks for no extra package details, since only versionCode is read. A
                // lookup failure escapes as NameNotFoundException, which the throws clause allows.
                PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return zy.f(context, context.getPackageName(), Integer.toString(packageInfo2.versionCode));
            }
            case 4: {
                cz0 store = (cz0) this.b;
                // Holding the store's monitor makes this read wait for any other code that
                // synchronizes on the same store object.
                synchronized (store) {
                    try {
                        File docConfig = store.a;
                        // try-with-resources closes the stream even when store.c.j throws while
                        // reading it.
                        try (FileInputStream docConfigLink = new FileInputStream(docConfig)) {
                            return store.c.j(docConfigLink);
                        }
                    } catch (FileNotFoundException exception) {
                        // A missing file is not treated as an error; the value from store.c.g() is
                        // returned instead.
                        return store.c.g();
                    } catch (zy0 e) {
                        // zy0 failures go straight to the store's handler d. Other IOExceptions
                        // are first wrapped in zy0, so d gets that one type from both catch
                        // blocks.
                        return store.d.apply(e);
                    } catch (IOException e) {
                        return store.d.apply(new zy0(e));
                    }
                }
            }
            case 5: {
                uz0 owner = (uz0) this.b;
                ((b01) owner.c.c()).a();
                ((j01) owner.b.c()).a();
                return null;
            }
            case 6:
                return ((ls1) this.b).c();
            case 7: {
                // Moves up to three files: the provider's file to the file from migration.e,
                // secondSource to migration.c, and source to migration.a. Each move runs only if
                // its origin exists, and r31.t is called on the target before r31.y. The first
                // failure reports its own code (15311, 15312 or 15313) through reporter.d, returns
                // false and skips the later moves.
                h21 migration = (h21) this.b;
                a31 reporter = migration.i;
                cz0 source = migration.b;
                cz0 secondSource = migration.d;
                ls1 provider = migration.f;
                // The three source files are always deleted, whether the move succeeded or not.
                try {
                    File sourceFile = source.a;
                    if (!sourceFile.exists()) {
                        // If the first source file is absent, no move is tried and false is
                        // returned. The finally block still runs its deletes.
                        return new Boolean(false);
                    }
                    File from = ((cz0) provider.c()).a;
                    File to = ((cz0) migration.e.c()).a;
                    try {
                        if (from.exists()) {
                            File parentFile = to.getParentFile();
                            if (parentFile != null) {
                                // ge1.S on the destination's parent directory is done only for the
                                // first move, and is skipped when the path has no parent.
                                ge1.S(parentFile);
                            }
                            r31.t(to);
                            r31.y(from, to);
                        }
                    } catch (SecurityException | IOException caughtThrowable) {
                        reporter.d(15311, caughtThrowable);
                        return new Boolean(false);
                    }
                    from = secondSource.a;
                    to = migration.c.a;
                    try {
                        if (from.exists()) {
                            r31.t(to);
                            r31.y(from, to);
                        }
                    } catch (SecurityException | IOException caughtThrowable) {
                        reporter.d(15312, caughtThrowable);
                        return new Boolean(false);
                    }
                    to = migration.a.a;
                    try {
                        if (sourceFile.exists()) {
                            r31.t(to);
                            r31.y(sourceFile, to);
                        }
                    } catch (SecurityException | IOException caughtThrowable) {
                        reporter.d(15313, caughtThrowable);
                        return new Boolean(false);
                    }
                    return new Boolean(true);
                } finally {
                    source.a.delete();
                    ((cz0) provider.c()).a.delete();
                    secondSource.a.delete();
                }
            }
            case 8:
                // Case 8 hands off to a(), which returns an empty string after storing its result
                // on the owner.
                return a();

            case 9: {
                t21 owner = (t21) this.b;
                Context context2 = owner.b;
                try {
                    PackageInfo packageInfo3 = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0);
                    return zy.f(context2, context2.getPackageName(), Integer.toString(packageInfo3.versionCode));
                } catch (Throwable e) {
                }
                return null;
            }
            default: {
                x21 receiver = (x21) this.b;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.USER_PRESENT");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                // Registers the target itself on the context held in its field a, for user-present
                // and screen-off broadcasts.
                receiver.a.registerReceiver(receiver, intentFilter);
                return null;
            }
        }
    }

    /**
     * Shortcut constructor that always selects task 0 for a p91 target.
     */
    public oo0(p91 target) {
        this.a = 0;
        p91 instance = p91.b;
        this.b = target;
    }

    /**
     * Builds a bv tagged 13 around the owner. Then, under the owner's lock, it feeds a uk0 built
     * from the context and the jy0 dependency through t7.a_2.i into zy.h0, together with that bv
     * and owner.d. The outcome is reported with code 52 and kept in owner.g. The returned empty
     * string carries no data.
     */
    private final Object a() {
        final t21 owner = (t21) this.b;
        final bv task = new bv(13, owner);
        synchronized (owner) {
            final a31 reporter = owner.c;
            final Context context = owner.b;
            final jy0 dependency = owner.e;
            final v81 result = zy.h0(t7.a_2.i(new uk0(8, context, dependency)), task, owner.d);
            reporter.e(52, result);
            owner.g = result;
            return "";
        }
    }
}
