// Stand-in for the game: Minecraft's NBT file reader / writer.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(tag.getId());
            out.writeUTF("");
            tag.write(out);
        }
    }

    /**
     * The accounter is ignored, so no size limit applies, unlike Minecraft, which throws once its
     * quota is passed.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            byte type = in.readByte();
            in.readUTF();
            if (type != 10) throw new IOException("Root tag must be a named compound tag");
            return (CompoundTag) read(type, in);
        }
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        if (type == 3) return IntTag.valueOf(in.readInt());
        if (type == 8) return StringTag.valueOf(in.readUTF());
        if (type == 9) {
            ListTag list = new ListTag();
            byte elementType = in.readByte();
            for (int i = in.readInt(); i > 0; i--) list.add(read(elementType, in));
            return list;
        }
        // Only int, string, list and compound tags are read here; Minecraft reads every NBT tag
        // type.
        if (type != 10) throw new IOException("Unsupported NBT tag type " + type);
        CompoundTag compound = new CompoundTag();
        for (byte t = in.readByte(); t != 0; t = in.readByte()) compound.put(in.readUTF(), read(t, in));
        return compound;
    }
}
