package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Lists of items by type number. Registered types are kept in one JSON file each under the
 * directory the supplier gives (asked at each read or write) and may have a size limit; types
 * named by setMemoryOnly live in memory only; other types are not stored.
 */
public class RingtoneStore {
    /**
     * Asked again at every read, write and delete, so the directory may change or become available
     * later; a null directory means no file is read or written.
     */
    private final Callable<File> directorySupplier;
    private final Map<Integer, Type> listTypes = new HashMap<>();
    private final Map<Integer, Integer> limits = new HashMap<>();
    private final Set<Integer> memoryTypes = new HashSet<>();
    private final Map<Integer, ArrayList<Object>> lists = new HashMap<>();

    public RingtoneStore(Callable<File> directorySupplier) {
        this.directorySupplier = directorySupplier;
    }

    /**
     * The type's list is kept in memory only, without a file.
     */
    public synchronized void setMemoryOnly(int type) {
        memoryTypes.add(type);
    }

    public synchronized void register(int type, Type listType) {
        listTypes.put(type, listType);
    }

    /**
     * Beyond limit items, the oldest (last) ones are dropped.
     */
    public synchronized void registerWithLimit(int type, Type listType, int limit) {
        listTypes.put(type, listType);
        limits.put(type, limit);
    }

    /**
     * The list in memory, read from its file on first use; a registered type with no file yet
     * has an empty list, other types without a list give null.
     */
    public synchronized ArrayList<?> get(int type) {
        // A list already in memory, memory-only ones included, is returned as is; only registered
        // types ever read a file.
        ArrayList<Object> list = lists.get(type);
        if (list == null && listTypes.containsKey(type)) {
            list = read(type);
            // read gives null when there is no directory or the file fails to parse; an empty list
            // is kept then, and the next write stores it.
            if (list == null) {
                list = new ArrayList<>();
            }
            lists.put(type, list);
        }
        return list;
    }

    /**
     * Replaces the type's list with a copy of the given one; null removes it.
     */
    public synchronized void set(int type, ArrayList<?> list) {
        // Types neither registered nor memory-only are ignored.
        if (!isStored(type)) {
            return;
        }
        if (list == null) {
            lists.remove(type);
            // Only registered types have a file; a memory-only list just leaves memory.
            File file = listTypes.containsKey(type) ? getFile(type) : null;
            if (file != null) {
                file.delete();
            }
            return;
        }
        // Copied so later changes to the caller's list do not reach the store, and trimming leaves
        // the caller's list whole.
        ArrayList<Object> copy = new ArrayList<Object>(list);
        trim(type, copy);
        lists.put(type, copy);
        write(type);
    }

    /**
     * Removes the item (every element equal to it) from the type's list; true when one was there.
     */
    public synchronized boolean remove(int type, Object item) {
        // May read the file; an unknown type, or a memory-only one with no list yet, gives null
        // and so false.
        ArrayList<?> list = get(type);
        boolean removed = false;
        if (list != null) {
            Iterator<?> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().equals(item)) {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                write(type);
            }
        }
        return removed;
    }

    /**
     * Inserts the item at index, first removing an equal one, so it moves there instead of
     * appearing twice; the list is made when the type has none yet.
     */
    public synchronized void update(int type, int index, Object item) {
        if (!isStored(type)) {
            return;
        }
        get(type);
        ArrayList<Object> list = lists.get(type);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(type, list);
        }
        // Removes only the first equal element.
        list.remove(item);
        // The index is taken after the removal and clamped to the size: with 3 items left, index
        // 10 appends at 3.
        list.add(Math.min(index, list.size()), item);
        // Trimmed after inserting, so an item put past the limit drops itself: limit 20, 20 items,
        // index 20 keeps it out.
        trim(type, list);
        write(type);
    }

    /**
     * Writes the type's list as it is now in memory, replacing its stored copy, so changes made
     * to its items in place are kept.
     */
    public synchronized void save(int type) {
        write(type);
    }

    /**
     * Drops the type's list from memory so the next get reads its file again; memory-only lists
     * stay.
     */
    public synchronized void invalidate(int type) {
        // Memory-only types are not in listTypes, so their lists stay.
        if (listTypes.containsKey(type)) {
            lists.remove(type);
        }
    }

    public synchronized void invalidateAll() {
        for (Integer type : listTypes.keySet()) {
            lists.remove(type);
        }
    }

    /**
     * Drops every list from memory; the files stay.
     */
    public synchronized void clear() {
        lists.clear();
    }

    private boolean isStored(int type) {
        return listTypes.containsKey(type) || memoryTypes.contains(type);
    }

    private void trim(int type, ArrayList<Object> list) {
        Integer limit = limits.get(type);
        if (limit != null) {
            // Drops from the end; a limit of 0 empties the list.
            while (list.size() > limit) {
                list.remove(list.size() - 1);
            }
        }
    }

    private File getFile(int type) {
        try {
            File directory = directorySupplier.call();
            return directory != null ? new File(directory, "list_" + type + ".json") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ArrayList<Object> read(int type) {
        File file = getFile(type);
        if (file == null) {
            return null;
        }
        // A missing file is an empty list, not a failure.
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return ResponseParser.GSON.fromJson(reader, listTypes.get(type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the type's list in memory to its file; only registered types have one.
     */
    private void write(int type) {
        ArrayList<Object> list = lists.get(type);
        // Memory-only types and types with no list in memory write nothing.
        File file = list != null && listTypes.containsKey(type) ? getFile(type) : null;
        if (file == null) {
            return;
        }
        // FileOutputStream replaces the old contents; a failed write is only printed, and the list
        // in memory keeps the change.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            ResponseParser.GSON.toJson(list, listTypes.get(type), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
