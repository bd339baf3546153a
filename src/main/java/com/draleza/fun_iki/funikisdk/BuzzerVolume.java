/*
 * Names the buzzer volume levels, which the perform methods send as their ids; getVolume returns
 * Mute for any id with no match.
 */
package com.draleza.fun_iki.funikisdk;

public enum BuzzerVolume{
    Mute(0),
    Low(1),
    Medium(2),
    High(3),
    ;

    private final int id;
    BuzzerVolume(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public static BuzzerVolume getVolume(int id){
        for(BuzzerVolume volume : values())
            if(volume.getId()==id) return volume;
        return Mute;
    }
}
