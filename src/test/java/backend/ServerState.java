package backend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Between tests: the server's content (posts, circles, rooms, messages, settings...) goes back to a fresh
 * start, so no test sees what another left. Accounts that hold a session (without their follows, blocks and
 * interests), the sessions and the stored files stay: the app keeps its saved login for the whole test JVM,
 * and the server makes its resource images once.
 */
public final class ServerState {
    private static final List<String> KEPT = Arrays.asList("nextId", "users", "sessions", "guestTickets", "logKeys", "files");

    private ServerState() {
    }

    public static void reset(BackendServer server) {
        Model fresh = new Model();
        Routes.defaultCatalog(fresh.catalog);
        synchronized (server.model) {
            try {
                for (Field field : Model.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !KEPT.contains(field.getName())) {
                        field.setAccessible(true);
                        field.set(server.model, field.get(fresh));
                    }
                }
                java.util.Set<String> signedIn = new java.util.HashSet<>();
                for (Model.Session session : server.model.sessions.values()) {
                    signedIn.add(session.uid);
                }
                server.model.users.keySet().retainAll(signedIn);
                for (Model.User user : server.model.users.values()) {
                    user.following.clear();
                    user.blocked.clear();
                    user.interestTopics.clear();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
