/*
 * JSON node of type ARRAY that exposes an ArrayList of JsonNode through the raw List interface.
 * Every list operation delegates to that backing list. The single-element add and set overloads
 * cast their argument to JsonNode, so any other type fails with ClassCastException, while addAll
 * performs no such cast.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JsonArray extends JsonNode implements List {
	private static final long serialVersionUID = -2673110114913406413L;

	private ArrayList<JsonNode> items;

	@Override
	public void add(int index, Object element) {
		// Delegates to insertItem; an index equal to size() appends, and anything outside
		// 0..size() throws IndexOutOfBoundsException.
		insertItem(index, (JsonNode) element);
	}

	@Override
	public boolean add(Object element) {
		return addItem((JsonNode) element);
	}

	@Override
	public Object get(int index) {
		return getItem(index);
	}

	@Override
	public Object remove(int index) {
		return removeItemAt(index);
	}

	@Override
	public Object set(int index, Object element) {
		return setItem(index, (JsonNode) element);
	}
	
	public JsonArray() {
		super.setType(JsonType.ARRAY);
		items = new ArrayList<JsonNode>();
	}
	
	public void insertItem(int index, JsonNode item) {
		items.add(index, item);
	}
	
	public boolean addItem(JsonNode item) {
		return items.add(item);
	}

	@Override
	public boolean addAll(Collection collection) {
		return items.addAll(collection);
	}

	@Override
	public boolean addAll(int index, Collection collection) {
		return items.addAll(index, collection);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<JsonNode> listIterator() {
		// Iterators come straight from items and fail fast if the array is structurally modified
		// outside them.
		return items.listIterator();
	}

	@Override
	public ListIterator<JsonNode> listIterator(int index) {
		return items.listIterator(index);
	}

	public JsonNode removeItemAt(int index) {
		return items.remove(index);
	}

	@Override
	public boolean remove(Object jsonNode) {
		return items.remove(jsonNode);
	}

	@Override
	public boolean removeAll(Collection collection) {
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection collection) {
		return items.retainAll(collection);
	}

	public JsonNode setItem(int index, JsonNode item) {
		return items.set(index, item);
	}

	@Override
	public List<JsonNode> subList(int start, int end) {
		// The returned view is backed by items, so changes made through it change this array.
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public Object[] toArray(Object[] array) {
		return items.toArray(array);
	}
	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public Object clone() {
		// Shallow copy: the new array holds the same JsonNode instances, so mutating a child
		// affects both.
		JsonArray copy = new JsonArray();
		copy.items.addAll(items);
		return copy;
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection collection) {
		return items.containsAll(collection);
	}

	@Override
	public boolean equals(Object object) {
		// True for any List, including another JsonArray, with equal elements in the same order,
		// per ArrayList.equals.
		return items.equals(object);
	}

	public JsonNode getItem(int index) {
		return items.get(index);
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public Iterator<JsonNode> iterator() {
		return items.iterator();
	}

	@Override
	public int size() {
		return items.size();
	}	
}
