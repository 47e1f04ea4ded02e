// Stand-in for ARouter's launcher, written from its callers. The real router reads route tables that
// its annotation processor writes into the APK's dex files; this one finds the manifest activity
// whose @Route (the real annotation, kept in the class file) names the path.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * ARouter's getInstance throws until init has been called; this one always returns the
     * instance, and without init, build logs and yields a Postcard with no destination.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * ARouter throws for a null or empty path, but this one does not reject it; the path is looked
     * up like any other, and a miss gives a Postcard with no destination.
     */
    public Postcard build(String path) {
        return new Postcard(application, path, findActivity(path));
    }

    private static Class<?> findActivity(String path) {
        if (application == null) {
            Log.e("ARouter", "ARouter::init was not called, no route for " + path);
            return null;
        }
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (path.equals(routeOf(info.name))) {
                        return Class.forName(info.name);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ARouter", "route lookup failed for " + path, e);
        }
        Log.e("ARouter", "There is no route match the path [" + path + "]");
        return null;
    }

    /**
     * The path of the class's @Route, read from its class file, or null.
     */
    private static String routeOf(String className) throws IOException {
        InputStream in = ARouter.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try (DataInputStream data = new DataInputStream(in)) {
            data.skipBytes(8);
            int count = data.readUnsignedShort();
            Object[] pool = new Object[count];
            for (int i = 1; i < count; i++) {
                int tag = data.readUnsignedByte();
                switch (tag) {
                    case 1: pool[i] = data.readUTF(); break;
                    case 5: case 6: data.skipBytes(8); i++; break;
                    case 7: case 8: case 16: case 19: case 20: data.skipBytes(2); break;
                    case 15: data.skipBytes(3); break;
                    default: data.skipBytes(4); break;
                }
            }
            data.skipBytes(6);
            data.skipBytes(2 * data.readUnsignedShort());
            for (int members = 0; members < 2; members++) {
                int n = data.readUnsignedShort();
                for (int i = 0; i < n; i++) {
                    data.skipBytes(6);
                    skipAttributes(data);
                }
            }
            int attributes = data.readUnsignedShort();
            for (int i = 0; i < attributes; i++) {
                String name = (String) pool[data.readUnsignedShort()];
                int length = data.readInt();
                if (!"RuntimeInvisibleAnnotations".equals(name)) {
                    data.skipBytes(length);
                    continue;
                }
                int annotations = data.readUnsignedShort();
                for (int a = 0; a < annotations; a++) {
                    String type = (String) pool[data.readUnsignedShort()];
                    int pairs = data.readUnsignedShort();
                    for (int p = 0; p < pairs; p++) {
                        String element = (String) pool[data.readUnsignedShort()];
                        int kind = data.readUnsignedByte();
                        int value = data.readUnsignedShort();
                        if (kind == 'e') {
                            data.readUnsignedShort();
                        }
                        if (ROUTE.equals(type) && "path".equals(element) && kind == 's') {
                            return (String) pool[value];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static void skipAttributes(DataInputStream data) throws IOException {
        int n = data.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            data.skipBytes(2);
            data.skipBytes(data.readInt());
        }
    }
}
