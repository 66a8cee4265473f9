/*
 * Plain mutable event that carries a topic's id and name; id is 0 and name null until set.
 */
package event;

/**
 * Asks the app to push a topic: the topic's id and name.
 */
public class TopicPushEvent {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
