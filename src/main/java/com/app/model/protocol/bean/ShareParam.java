/*
 * A serializable pair naming what to share; no getters read the two fields.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * What is shared to users: the kind of thing (for example "dynamic") and its id.
 */
public class ShareParam implements Serializable {

    private String type;
    private int id;
}
