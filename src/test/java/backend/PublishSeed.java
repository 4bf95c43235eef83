package backend;

/** Test set-up and look-ups on the backend stand-in for the publish tests. */
public final class PublishSeed {
    private PublishSeed() {
    }

    /**
     * The user's newest post as the server keeps it: {type, text, src keys joined by ",", talkinfo,
     * "stored" when every src key names an uploaded file of this user}; null when there is none.
     */
    public static String[] lastPost(BackendServer server, String uid) {
        synchronized (server.model) {
            Model.Post last = null;
            for (Model.Post p : server.model.posts.values()) {
                if (p.uid.equals(uid) && (last == null || p.time >= last.time)) {
                    last = p;
                }
            }
            if (last == null) {
                return null;
            }
            boolean stored = !last.src.isEmpty();
            for (String key : last.src) {
                Model.FileMeta f = server.model.files.get(key);
                stored &= f != null && uid.equals(f.uid);
            }
            return new String[] {last.type, last.text, String.join(",", last.src), last.talkinfo, stored ? "stored" : ""};
        }
    }

    /** A picture post the user made earlier, of the file with this MD5 hash; returns its id. */
    public static String picturePost(BackendServer server, String uid, String hash, String text) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.type = "pics";
            p.text = text;
            p.hash = hash;
            p.src.add("image/" + uid + "/" + p.id);
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** A public circle of the class; returns its id. */
    public static String circle(BackendServer server, int classId, String name, String intro) {
        synchronized (server.model) {
            Model.Topic t = new Model.Topic();
            t.id = server.model.newId();
            t.name = name;
            t.intro = intro;
            t.classId = classId;
            t.createdAt = System.currentTimeMillis();
            server.model.topics.put(t.id, t);
            return t.id;
        }
    }

    /** How many posts the user has on the server. */
    public static int postCount(BackendServer server, String uid) {
        synchronized (server.model) {
            int n = 0;
            for (Model.Post p : server.model.posts.values()) {
                if (p.uid.equals(uid)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** An MV template of the catalog (v1/api/upload/template/list); returns its id. */
    public static int template(BackendServer server, String name, int count) {
        synchronized (server.model) {
            java.util.Map<String, Object> t = new java.util.LinkedHashMap<>();
            int id = server.model.catalog.templates.size() + 1;
            t.put("id", id);
            t.put("name", name);
            t.put("src", "template/" + id + ".mp4");
            t.put("cover", "template/" + id + ".png");
            t.put("width", 720);
            t.put("height", 1280);
            t.put("count", count);
            server.model.catalog.templates.add(t);
            return id;
        }
    }

    /** The join-group link the server offers after a post (resource/whatsapp). */
    public static void whatsappGroup(BackendServer server, String url) {
        synchronized (server.model) {
            server.model.catalog.whatsappGroup = url;
        }
    }

    /** The song's file (its catalog src) stored on the server. */
    public static void songFile(BackendServer server, String songId, byte[] data) throws Exception {
        synchronized (server.model) {
            for (java.util.Map<String, Object> e : server.model.catalog.music) {
                if (songId.equals(String.valueOf(e.get("id")))) {
                    server.storeFile(String.valueOf(e.get("src")), "", "audio/mpeg", data);
                }
            }
        }
    }
}
