package net.velnelin.plbasiccommon.base.interrupter;

/** EventBus event that interrupts the visible fragments' HTTP work. */
public class NetInterruptEvent {

    public enum InterruptType {
        NET_WORK_ERROR
    }

    private final InterruptType interruptType;

    public NetInterruptEvent(InterruptType interruptType) {
        this.interruptType = interruptType;
    }

    public InterruptType getInterruptType() {
        return interruptType;
    }
}
