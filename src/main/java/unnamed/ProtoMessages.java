/*
 * Defines two protobuf-nano messages: ChoiceMessage, with an int32 field 1 and a nested
 * FlagsMessage in field 2, and FlagsMessage, with four bool fields numbered 1 to 4. Presence bits
 * in hasBits decide which scalar fields writeTo emits and computeSerializedSize counts, so the two
 * methods must stay in step field by field. mergeFields parses by wire tag, where the tag is the
 * field number shifted left by 3 and OR-ed with the wire type. Tags it does not know are kept as
 * unknown field data and written back after the known fields. cloneMessage makes ChoiceMessage's
 * copy own its own FlagsMessage.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface ProtoMessages {

    public static final class ChoiceMessage extends ExtendableMessageNano<ChoiceMessage> implements Cloneable {
        // Bit set of the scalar fields that have been set
        private int hasBits;
        private int choice;
        /**
         * A null value means absent; when non-null it is always written, even if it holds no set
         * flags.
         */
        public FlagsMessage flags;

        public ChoiceMessage() {
            clear();
        }

        /**
         * No recursion: cloneMessage calls the superclass clone, not this override.
         */
        @Override
        public final ChoiceMessage clone() {
            return cloneMessage();
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // The presence test uses hasBits, not the value, so a choice of 0 read from input is
            // still written: a tag byte of 8 followed by a value byte of 0.
            if ((this.hasBits & 1) != 0) {
                codedOutputByteBufferNano.writeInt32(1, this.choice);
            }
            if (this.flags != null) {
                codedOutputByteBufferNano.writeMessage(2, this.flags);
            }
            // Unknown fields kept during parsing are appended after the known fields.
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected final int computeSerializedSize() {
            // Starts from the size of the unknown fields. For example, computeInt32Size(1, 1) adds
            // 2 bytes: one tag byte and one value byte.
            int computeSerializedSize = super.computeSerializedSize();
            if ((this.hasBits & 1) != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.choice);
            }
            if (this.flags != null) {
                return computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.flags);
            }
            return computeSerializedSize;
        }

        public final ChoiceMessage clear() {
            this.hasBits = 0;
            this.choice = 0;
            this.flags = null;
            // A cachedSize of -1 marks the size as not yet computed, so the next getSerializedSize
            // recomputes it.
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        // Reads fields until the end of input or a field that cannot be kept as unknown
        public final ChoiceMessage mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 is (1 << 3) | 0, field 1 with the varint wire type.
                    case 8:
                        int value = input.readInt32();
                        // Only the known values 0 and 1 are accepted
                        switch (value) {
                            case 0:
                            case 1:
                                this.choice = value;
                                this.hasBits |= 1;
                                break;
                            // Any other value, such as 2, is read and then dropped: the previous
                            // choice and its presence bit stay, and the value is not kept as an
                            // unknown field.
                            default:
                                break;
                        }
                        break;
                    // 18 is (2 << 3) | 2, field 2 with the length-delimited wire type.
                    case 18:
                        // An existing FlagsMessage is reused, so when field 2 occurs several times
                        // the occurrences merge into one message instead of replacing each other.
                        if (this.flags == null) {
                            this.flags = new FlagsMessage();
                        }
                        input.readMessage(this.flags);
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public final ChoiceMessage cloneMessage() {
            try {
                // super.clone copies choice and hasBits. The flags reference is then replaced by
                // its own clone, so the original and the copy do not share the nested message.
                ChoiceMessage choiceMessage = (ChoiceMessage) super.clone();
                if (this.flags != null) {
                    choiceMessage.flags = this.flags.cloneMessage();
                }
                return choiceMessage;
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so this exception cannot arise here.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Presence bits 1, 2, 4 and 8 stand for fields 1 to 4 in order.
     */
    public static final class FlagsMessage extends ExtendableMessageNano<FlagsMessage> implements Cloneable {
        // Bit set of the fields that have been set
        private int hasBits;
        private boolean firstFlag = false;
        private boolean secondFlag = false;
        private boolean thirdFlag = false;
        private boolean fourthFlag = false;

        public FlagsMessage() {
            clear();
        }

        @Override
        public final FlagsMessage clone() {
            return cloneMessage();
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // A flag read as false still has its bit set, so it is written back out.
            if ((this.hasBits & 1) != 0) {
                codedOutputByteBufferNano.writeBool(1, this.firstFlag);
            }
            if ((this.hasBits & 2) != 0) {
                codedOutputByteBufferNano.writeBool(2, this.secondFlag);
            }
            if ((this.hasBits & 4) != 0) {
                codedOutputByteBufferNano.writeBool(3, this.thirdFlag);
            }
            if ((this.hasBits & 8) != 0) {
                codedOutputByteBufferNano.writeBool(4, this.fourthFlag);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected final int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if ((this.hasBits & 1) != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(1, this.firstFlag);
            }
            if ((this.hasBits & 2) != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(2, this.secondFlag);
            }
            if ((this.hasBits & 4) != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(3, this.thirdFlag);
            }
            if ((this.hasBits & 8) != 0) {
                // Each set flag adds 2 bytes, one tag byte and one value byte, so all four set
                // give 8 bytes plus any unknown fields.
                return computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(4, this.fourthFlag);
            }
            return computeSerializedSize;
        }

        public final FlagsMessage clear() {
            this.hasBits = 0;
            this.firstFlag = false;
            this.secondFlag = false;
            this.thirdFlag = false;
            this.fourthFlag = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        // Reads fields until the end of input or a field that cannot be kept as unknown
        public final FlagsMessage mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8, 16, 24 and 32 are fields 1 to 4 with the varint wire type. The same
                    // field number with another wire type, such as tag 10 for field 1, goes to the
                    // default branch and is stored as unknown.
                    case 8:
                        this.firstFlag = input.readBool();
                        this.hasBits |= 1;
                        break;
                    case 16:
                        this.secondFlag = input.readBool();
                        this.hasBits |= 2;
                        break;
                    case 24:
                        this.thirdFlag = input.readBool();
                        this.hasBits |= 4;
                        break;
                    case 32:
                        this.fourthFlag = input.readBool();
                        this.hasBits |= 8;
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * A shallow copy is enough here because every field is a primitive.
         */
        public final FlagsMessage cloneMessage() {
            try {
                return (FlagsMessage) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
