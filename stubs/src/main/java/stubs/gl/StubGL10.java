package stubs.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's OpenGL ES 1.x renderer (GL10) under Robolectric: it draws nothing.
 * Texture names are real: glGenTextures hands out the lowest unused names from 1 up, as a fresh
 * context does, and glDeleteTextures frees them. It remembers the textures
 * bound at draw calls, so a host can see what a frame drew.
 */
public final class StubGL10 implements InvocationHandler {
	private final TreeSet<Integer> liveTextures = new TreeSet<Integer>();
	private final TreeSet<Integer> drawnTextures = new TreeSet<Integer>();
	private int boundTexture;

	private StubGL10() {
	}

	/** A new GL10, as for a newly created surface. */
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, new StubGL10());
	}

	/** The stand-in behind a GL10 made by create(). */
	public static StubGL10 of(GL10 gl) {
		return (StubGL10) Proxy.getInvocationHandler(gl);
	}

	/** Texture names bound at draw calls since the last reset. */
	public synchronized TreeSet<Integer> drawnTextures() {
		return new TreeSet<Integer>(drawnTextures);
	}

	/** The highest live texture name (the one generated last), 0 if none. */
	public synchronized int lastTexture() {
		return liveTextures.isEmpty() ? 0 : liveTextures.last();
	}

	public synchronized void resetCounts() {
		drawnTextures.clear();
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures")) {
			int n = (Integer) args[0];
			int[] names = (int[]) args[1];
			int offset = (Integer) args[2];
			int next = 1;
			for (int i = 0; i < n; i++) {
				while (liveTextures.contains(next)) {
					next++;
				}
				liveTextures.add(next);
				names[offset + i] = next;
			}
		} else if (name.equals("glDeleteTextures")) {
			int n = (Integer) args[0];
			int[] names = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < n; i++) {
				liveTextures.remove(names[offset + i]);
			}
		} else if (name.equals("glBindTexture")) {
			boundTexture = (Integer) args[1];
		} else if (name.equals("glDrawArrays") || name.equals("glDrawElements")) {
			drawnTextures.add(boundTexture);
		} else if (name.equals("toString")) {
			return "StubGL10";
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("equals")) {
			return proxy == args[0];
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class) {
			return 0;
		} else if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
