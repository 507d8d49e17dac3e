/*
 * Stands in for GL10 with a dynamic proxy that logs each call as its method name followed by its
 * arguments. glGenTextures hands out increasing texture ids, and tests can pull calls out by name
 * or clear the log.
 */
package com.cybera.myname;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 with no device behind it: it records each call, and glGenTextures hands out 1, 2, ... */
class RecordingGL {

    /**
     * In each entry, index 0 holds the method name and the arguments follow it.
     */
    final List<Object[]> calls = new ArrayList<>();
    private int nextTexture = 1;

    /**
     * Every method returns null; the lock on calls is shared with named and clear, so a call is
     * logged and its ids are handed out in one step.
     */
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
        synchronized (calls) {
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            if (method.getName().equals("glGenTextures")) {
                // glGenTextures(n, ids, offset) fills n slots starting at offset, so two calls
                // asking for one id each get 1 and then 2.
                int[] ids = (int[]) args[1];
                for (int i = 0; i < (int) args[0]; i++) {
                    ids[(int) args[2] + i] = nextTexture++;
                }
            }
        }
        return null;
    });

    /** The calls of that name, each as its argument list. */
    List<Object[]> named(String name) {
        // The returned arrays leave out the name, so index 0 is the first argument.
        List<Object[]> found = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    found.add(Arrays.copyOfRange(call, 1, call.length));
                }
            }
        }
        return found;
    }

    void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
