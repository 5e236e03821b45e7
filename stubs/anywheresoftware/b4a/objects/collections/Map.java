// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.LinkedHashMap;

/** A map that keeps its keys in insertion order and must be initialized before use. */
public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
	public void Initialize() {
		setObject(new LinkedHashMap<Object, Object>());
	}

	public boolean IsInitialized() {
		return getObject() != null;
	}

	public void Clear() {
		getObject().clear();
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public Object Get(Object key) {
		return getObject().get(key);
	}

	public void Put(Object key, Object value) {
		getObject().put(key, value);
	}

	public void Remove(Object key) {
		getObject().remove(key);
	}

	/** A snapshot of the keys. */
	public List Keys() {
		List keys = new List();
		keys.setObject(new java.util.ArrayList<Object>(getObject().keySet()));
		return keys;
	}
}
