/*
 * Maps the button event ids the service sends as ints to named constants; getButtonEventID scans
 * every value and returns Unknown when no id matches.
 */
package com.draleza.fun_iki.funikisdk;

public enum ButtonEvent {
    Unknown(0),
    SingleClick(1),
    DoubleClick(2),
    LongPress(3),
    SuperLongPress(4),
    ;

    private final int id;
    ButtonEvent(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public static ButtonEvent getButtonEventID(int id){
        for(ButtonEvent event : values())
            if(event.getId()==id) return event;
        return Unknown;
    }
}
