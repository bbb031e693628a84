package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A list of sound packs; read and written by SoundList$$JsonObjectMapper.
 */
@JsonObject
public class SoundList {
    @JsonField(name = "sound_list")
    public List<Sound> soundList;
}
