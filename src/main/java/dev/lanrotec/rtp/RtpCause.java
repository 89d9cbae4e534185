package dev.lanrotec.rtp;

/** Why a random teleport was asked for. */
public enum RtpCause {
    /** A player typed /rtp: the cooldown and the price apply. */
    COMMAND,
    /** Another plugin called DyRTPAPI.randomTeleport: no cooldown check and no charge. */
    FORCE
}
