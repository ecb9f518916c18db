package com.velmefen.seeyou.ui.activity.community.event;

/** A hot subject was chosen for the topic being written. */
public class ChooseHotSubjectEvent {
    public String name;
    public int id;

    public ChooseHotSubjectEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
