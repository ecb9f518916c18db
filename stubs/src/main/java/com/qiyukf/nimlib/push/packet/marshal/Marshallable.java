// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf, partly present as source): a value that writes
// itself into a Pack and reads itself back from an Unpack, in the same field order.
package com.qiyukf.nimlib.push.packet.marshal;

import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

public interface Marshallable {
    void marshal(Pack pack);

    void unmarshal(Unpack unpack);
}
