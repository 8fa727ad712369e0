/*
 * Wraps one network packet: a type byte plus either a DataWriter for building an outgoing payload
 * or a DataReader over received bytes, chosen by the constructor. The read and write methods
 * forward to whichever stream exists, so reads apply only to received messages and writes only to
 * built ones. toPacketBytes frames the written payload and deflates it when it is large. The send
 * methods hand the message to the ninja_Connection singleton and then close its streams.
 */
package dallelor;

import com.dallelor.lib.DataReader;
import com.dallelor.lib.DataWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public final class ninja_Message implements Cloneable
{
    /**
     * Sent as the first header byte, or as the second after a compression marker.
     */
    public byte type;
    public DataReader reader = null;
    public DataWriter writer = null;

    /**
     * The six factories differ only in their fixed negative type byte, each carrying one byte of
     * payload.
     */
    public static ninja_Message createPacket125(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-125));
        message.writeByte(value);
        return message;
    }

    public static ninja_Message createPacket124(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-124));
        message.writeByte(value);
        return message;
    }

    public static ninja_Message createPacket123(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-123));
        message.writeByte(value);
        return message;
    }

    public static ninja_Message createPacket122(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-122));
        message.writeByte(value);
        return message;
    }

    public static ninja_Message createPacket112(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-112));
        message.writeByte(value);
        return message;
    }

    public static ninja_Message createPacket111(final byte value) throws IOException {
        final ninja_Message message = new ninja_Message((byte)(-111));
        message.writeByte(value);
        return message;
    }

    /**
     * Outgoing message: writer set, reader null.
     */
    public ninja_Message(final byte type) {
        this.type = type;
        this.writer = new DataWriter();
    }

    /**
     * Incoming message over data: reader set, writer null.
     */
    public ninja_Message(final byte type, final byte[] data) {
        this.type = type;
        this.reader = new DataReader(data);
    }

    /**
     * Returns null for incoming messages or on error; the finally block closes the streams in
     * every case.
     */
    public byte[] toPacketBytes() {
        try {
            if (this.writer == null) {
                return null;
            }
            this.writer.flush();
            final byte[] data = this.writer.toByteArray();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int length = data.length;
            byte[] packet;
            // Payloads of 99 bytes or fewer get the plain header of type, length high byte and
            // length low byte, e.g. 10 bytes give {type, 0, 10}.
            if (data.length > 99) {
                // Larger payloads are deflated; the first four bytes are reserved for the header
                final Deflater deflater = new Deflater();
                deflater.setLevel(9);
                deflater.setInput(data);
                deflater.finish();
                // The copied bytes only hold the place; every compressed branch below overwrites
                // them with the header.
                byteArrayOutputStream.write(data, 0, 4);
                final byte[] buffer = new byte[1024];
                while (!deflater.finished()) {
                    byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
                }
                deflater.end();
                // Output above 32767 bytes cannot fit a two-byte length, so two more bytes are put
                // in front and the length counts the compressed data after the four placeholders.
                if ((packet = byteArrayOutputStream.toByteArray()).length > 32767) {
                    // Marker, type and a four-byte length
                    length = packet.length - 4;
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.write(new byte[] { Byte.MIN_VALUE, this.type });
                    byteArrayOutputStream.write(packet);
                    packet = byteArrayOutputStream.toByteArray();
                    packet[2] = (byte)(length >> 24 & 0xFF);
                    packet[3] = (byte)(length >> 16 & 0xFF);
                    packet[4] = (byte)(length >> 8 & 0xFF);
                    packet[5] = (byte)(length & 0xFF);
                }
                else if (packet.length >= data.length) {
                    // Compression did not help, send the raw payload
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.write(new byte[] { this.type, (byte)(length >> 8), (byte)length });
                    byteArrayOutputStream.write(data);
                    packet = byteArrayOutputStream.toByteArray();
                }
                else {
                    // Marker, type and a two-byte length
                    length = packet.length - 4;
                    packet[0] = -80;
                    packet[1] = this.type;
                    packet[2] = (byte)(length >> 8 & 0xFF);
                    packet[3] = (byte)(length & 0xFF);
                }
            }
            else {
                byteArrayOutputStream.write(new byte[] { this.type, (byte)(length >> 8), (byte)length });
                byteArrayOutputStream.write(data);
                packet = byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.close();
            return packet;
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
            return null;
        }
        finally {
            this.closeStreams();
        }
    }

    public void closeStreams() {
        if (this.reader != null) {
            this.reader.close();
        }
        if (this.writer != null) {
            this.writer.close();
        }
    }

    public boolean readBoolean() throws IOException {
        return this.reader.readBoolean();
    }

    public byte readByte() throws IOException {
        return this.reader.readByte();
    }

    public byte[] readBytes() throws IOException {
        return this.reader.readBytes();
    }

    public short readShort() throws IOException {
        return this.reader.readShort();
    }

    public long readLong() throws IOException {
        return this.reader.readLong();
    }

    public int readInt() throws IOException {
        return this.reader.readInt();
    }

    public String readString() throws IOException {
        return this.reader.readUTF();
    }

    public void writeBoolean(final boolean value) throws IOException {
        this.writer.writeBoolean(value);
    }

    public void writeByte(final int value) throws IOException {
        this.writer.writeByte(value);
    }

    public void writeBytes(final byte[] array) throws IOException {
        this.writer.writeBytes(array);
    }

    public void writeShort(final int value) throws IOException {
        this.writer.writeShort(value);
    }

    public void writeInt(final int value) throws IOException {
        this.writer.writeInt(value);
    }

    public void writeLong(final long value) throws IOException {
        this.writer.writeLong(value);
    }

    public void writeString(final String s) throws IOException {
        this.writer.writeUTF(s);
    }

    /**
     * Connects, saves the server config, then polls the connection. If it is still down after
     * every poll, it closes the connection and the streams without sending; an exception is logged
     * and the send is still attempted.
     */
    public void sendWithRetry() {
        try {
            ninja_Game.getInstance().connect();
            ninja_Game.getInstance().saveServerConfig();
            int i;
            // Wait up to 20 * 500 ms for the connection
            for (i = 20; i > 0 && !ninja_Connection.getInstance().isConnected(); --i) {
                ninja_Util.sleep(500L);
            }
            // i reaching 0 means all 20 polls ran out.
            if (i == 0 && !ninja_Connection.getInstance().isConnected()) {
                ninja_Connection.getInstance().close();
                this.closeStreams();
                return;
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
        ninja_Connection.getInstance().send(this);
        this.closeStreams();
    }

    /**
     * Sends only on an open connection; the streams are closed either way, so a message that is
     * not sent is dropped.
     */
    public void sendOrRecycle() {
        if (ninja_Connection.getInstance().isConnected()) {
            ninja_Connection.getInstance().send(this);
        }
        this.closeStreams();
    }
}
