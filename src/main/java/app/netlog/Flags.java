package app.netlog;

public final class Flags {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final int index;

    /**
     * Takes index first, though the field is declared last.
     */
    public Flags(int index, boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
    }

    // The device conditions under their names (DriveTelemetry.readDeviceState): index is the
    // battery percent (-1 when unknown), first the internet capability, second an unmetered
    // network, third a connected charger.
    public int getBatteryPercent() {
        return index;
    }

    public boolean getConnected() {
        return first;
    }

    public boolean getUnmetered() {
        return second;
    }

    public boolean getCharging() {
        return third;
    }
}
