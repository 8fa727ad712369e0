package dallelor;

import java.util.Hashtable;

/** One queued image load: the file name, the local cache tag, the image id and the table the image goes into. */
public final class ImageRequest {
    public String data;
    public String tag;
    public int rank;
    public Hashtable values;

    public ImageRequest(String data, String tag, int rank, Hashtable values) {
        this.data = data;
        this.tag = tag;
        this.rank = rank;
        this.values = values;
    }
}
