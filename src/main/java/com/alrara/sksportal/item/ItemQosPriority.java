/*
 * Holds one int priority for each of five categories (game, streaming, normal, file and p2p),
 * which ItemQos carries under 'qos_priority'; with no @SerializedName, the field names are the
 * JSON keys.
 */
package com.alrara.sksportal.item;

public class ItemQosPriority {
    private int game;
    private int streaming;
    private int normal;
    private int file;
    private int p2p;

    /**
     * Starts every category at 0 by delegating to the full constructor, and gives callers an
     * instance to fill in through the setters.
     */
    public ItemQosPriority() {
        this(0, 0, 0, 0, 0);
    }

    public ItemQosPriority(int game, int streaming, int normal, int file, int p2p) {
        this.game = game;
        this.streaming = streaming;
        this.normal = normal;
        this.file = file;
        this.p2p = p2p;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getStreaming() {
        return streaming;
    }

    public void setStreaming(int streaming) {
        this.streaming = streaming;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public int getP2p() {
        return p2p;
    }

    public void setP2p(int p2p) {
        this.p2p = p2p;
    }

    @Override
    public String toString() {
        return "ItemQosPriority{" +
                "game=" + game +
                ", streaming=" + streaming +
                ", normal=" + normal +
                ", file=" + file +
                ", p2p=" + p2p +
                '}';
    }
}
