#!/usr/bin/env python3
"""Stand-ins for the AI models (ai/AiModels.kt, ai/AiTools.kt, ai/SelectAi.kt, ai/Cutout.kt,
ai/SamEngine.kt, ai/Lama.kt, ai/Migan.kt): small valid ONNX files with the input and output names
and shapes the app uses, computing plain masks and fills from colour instead of learned weights.

    python3 stubs/models.py OUT_DIR [NAME ...]

NAME is a file name below (all of them when none is given). The downloaded ones are padded to
the exact length AiModels.Spec expects (presence is checked by length), so the app takes them as
there; their SHA-256 differs, so a download of one is still refused. The bundled ones
(src/main/assets/models/u2netp.onnx and sky_seg.onnx) are written unpadded by
`python3 stubs/models.py src/main/assets/models u2netp.onnx sky_seg.onnx`.

- u2netp.onnx, birefnet_lite_cutout.onnx: subject = warm colours, 3*(R-B)-3 on the ImageNet-normalised input
  (u2netp through a sigmoid; the cut-out model gives logits, as the app applies the sigmoid).
- sky_seg.onnx: sky probability = sigmoid(4*(B-R)-4).
- mobile_sam_encoder.onnx: the HWC photo shrunk to 64x64, RGB in the first 3 of 256 channels.
- mobile_sam_decoder.onnx: one mask at orig_im_size, logits 1600 - |colour - colour at the first point|^2.
- lama_fill.onnx, migan_pipeline_v2.onnx: the hole filled with the mean colour of the known pixels.
"""
import os
import struct
import sys

FLOAT, UINT8, INT64 = 1, 2, 7


def varint(n):
    out = bytearray()
    while True:
        b = n & 0x7F
        n >>= 7
        out.append(b | (0x80 if n else 0))
        if not n:
            return bytes(out)


def key(field, wire):
    return varint(field << 3 | wire)


def ln(field, data):
    if isinstance(data, str):
        data = data.encode()
    return key(field, 2) + varint(len(data)) + data


def num(field, n):
    return key(field, 0) + varint(n & 0xFFFFFFFFFFFFFFFF)


def attr(name, v):
    if isinstance(v, float):
        return ln(1, name) + key(2, 5) + struct.pack("<f", v) + num(20, 1)
    if isinstance(v, int):
        return ln(1, name) + num(3, v) + num(20, 2)
    if isinstance(v, str):
        return ln(1, name) + ln(4, v) + num(20, 3)
    if isinstance(v, bytes):  # a tensor
        return ln(1, name) + ln(5, v) + num(20, 4)
    return ln(1, name) + b"".join(num(8, i) for i in v) + num(20, 7)


def tensor(name, dims, values, dtype=FLOAT):
    raw = struct.pack("<%d%s" % (len(values), "f" if dtype == FLOAT else "q"), *values)
    return b"".join(num(1, d) for d in dims) + num(2, dtype) + ln(8, name) + ln(9, raw)


def node(op, ins, outs, **attrs):
    return (b"".join(ln(1, i) for i in ins) + b"".join(ln(2, o) for o in outs) + ln(4, op)
            + b"".join(ln(5, attr(k, v)) for k, v in attrs.items()))


def value(name, dtype, dims):
    shape = b"".join(ln(1, num(1, d) if isinstance(d, int) else ln(2, d)) for d in dims)
    return ln(1, name) + ln(2, ln(1, num(1, dtype) + ln(2, shape)))


def model(nodes, inits, ins, outs):
    graph = (b"".join(ln(1, n) for n in nodes) + ln(2, "stand-in") + b"".join(ln(5, t) for t in inits)
             + b"".join(ln(11, value(*i)) for i in ins) + b"".join(ln(12, value(*o)) for o in outs))
    return num(1, 8) + ln(2, "ralmera-stubs") + ln(7, graph) + ln(8, ln(1, "") + num(2, 17))


def colour_net(size, weights, bias, sigmoid, out_name="out"):
    """1x3xSxS -> 1x1xSxS: a 1x1 convolution of the channels (then a sigmoid)."""
    nodes = [node("Conv", ["input", "w", "b"], ["logit" if sigmoid else out_name])]
    if sigmoid:
        nodes.append(node("Sigmoid", ["logit"], [out_name]))
    return model(nodes, [tensor("w", [1, 3, 1, 1], weights), tensor("b", [1], [bias])],
                 [("input", FLOAT, [1, 3, size, size])], [(out_name, FLOAT, [1, 1, size, size])])


def sam_encoder():
    return model([
        node("Transpose", ["image"], ["chw"], perm=[2, 0, 1]),
        node("Unsqueeze", ["chw", "zero"], ["nchw"]),
        node("Resize", ["nchw", "", "", "small"], ["rgb"], mode="linear"),
        node("Pad", ["rgb", "pads"], ["image_embeddings"]),
    ], [tensor("zero", [1], [0], INT64), tensor("small", [4], [1, 3, 64, 64], INT64),
        tensor("pads", [8], [0, 0, 0, 0, 0, 253, 0, 0], INT64)],
        [("image", FLOAT, ["h", "w", 3])], [("image_embeddings", FLOAT, [1, 256, 64, 64])])


def sam_decoder():
    c = lambda name, v, dt=INT64: tensor(name, [len(v)], v, dt)
    return model([
        node("Slice", ["image_embeddings", "z1", "three", "one"], ["rgb"]),
        node("Cast", ["orig_im_size"], ["hw"], to=INT64),
        node("Concat", ["onethree", "hw"], ["sizes"], axis=0),
        node("Resize", ["rgb", "", "", "sizes"], ["up"], mode="linear"),
        node("Reshape", ["up", "flat_shape"], ["flat"]),
        node("Slice", ["point_coords", "z1", "one", "one"], ["p0"]),
        node("Reshape", ["p0", "two"], ["xy"]),
        node("Floor", ["xy"], ["fxy"]),
        node("Gather", ["orig_im_size", "one"], ["wf"], axis=0),
        node("Gather", ["fxy", "one"], ["fy"], axis=0),
        node("Gather", ["fxy", "z1"], ["fx"], axis=0),
        node("Mul", ["fy", "wf"], ["row"]),
        node("Add", ["row", "fx"], ["idx_f"]),
        node("Cast", ["idx_f"], ["idx"], to=INT64),
        node("Gather", ["flat", "idx"], ["c"], axis=2),
        node("Unsqueeze", ["c", "three"], ["c4"]),
        node("Sub", ["up", "c4"], ["diff"]),
        node("Mul", ["diff", "diff"], ["sq"]),
        node("ReduceSum", ["sq", "one"], ["d2"], keepdims=1),
        node("Sub", ["limit", "d2"], ["masks"]),
        node("Constant", [], ["iou_predictions"], value=tensor("s", [1, 1], [0.9])),
    ], [c("z1", [0]), c("one", [1]), c("three", [3]), c("two", [2]), c("onethree", [1, 3]),
        c("flat_shape", [1, 3, -1]), c("limit", [1600.0], FLOAT)],
        [("image_embeddings", FLOAT, [1, 256, 64, 64]), ("point_coords", FLOAT, [1, "n", 2]),
         ("point_labels", FLOAT, [1, "n"]), ("mask_input", FLOAT, [1, 1, 256, 256]),
         ("has_mask_input", FLOAT, [1]), ("orig_im_size", FLOAT, [2])],
        [("masks", FLOAT, [1, 1, "h", "w"]), ("iou_predictions", FLOAT, [1, 1])])


def mean_fill(uint8):
    """image*(known) + mean colour of the known pixels*(hole); LaMa's mask is 1 = hole, MI-GAN's 255 = known."""
    pre = ([node("Cast", ["image"], ["img"], to=FLOAT), node("Cast", ["mask"], ["m8"], to=FLOAT),
            node("Div", ["m8", "k255"], ["known"]), node("Sub", ["one_f", "known"], ["hole"])] if uint8 else
           [node("Identity", ["image"], ["img"]), node("Identity", ["mask"], ["hole"]),
            node("Sub", ["one_f", "hole"], ["known"])])
    core = [node("Mul", ["img", "known"], ["kept"]),
            node("ReduceSum", ["kept", "hw_axes"], ["sum"], keepdims=1),
            node("ReduceSum", ["known", "hw_axes"], ["cnt0"], keepdims=1),
            node("Max", ["cnt0", "one_f"], ["cnt"]),
            node("Div", ["sum", "cnt"], ["mean"]),
            node("Mul", ["mean", "hole"], ["filled"]),
            node("Add", ["kept", "filled"], ["out_f" if uint8 else "output"])]
    post = [node("Cast", ["out_f"], ["output"], to=UINT8)] if uint8 else []
    dt = UINT8 if uint8 else FLOAT
    h, w = ("h", "w") if uint8 else (512, 512)
    return model(pre + core + post,
                 [tensor("hw_axes", [2], [2, 3], INT64), tensor("one_f", [1], [1.0])] + ([tensor("k255", [1], [255.0])] if uint8 else []),
                 [("image", dt, [1, 3, h, w]), ("mask", dt, [1, 1, h, w])], [("output", dt, [1, 3, h, w])])


# name -> (bytes the app expects, or None for bundled files; builder)
MODELS = {
    "u2netp.onnx": (None, lambda: colour_net(320, [3.0, 0.0, -3.0], -3.0, True)),
    "sky_seg.onnx": (None, lambda: colour_net(384, [-4.0, 0.0, 4.0], -4.0, True)),
    "birefnet_lite_cutout.onnx": (136_266_997, lambda: colour_net(1024, [3.0, 0.0, -3.0], -3.0, False)),
    "mobile_sam_encoder.onnx": (28_157_093, sam_encoder),
    "mobile_sam_decoder.onnx": (16_496_559, sam_decoder),
    "lama_fill.onnx": (106_289_828, lambda: mean_fill(False)),
    "migan_pipeline_v2.onnx": (28_079_181, lambda: mean_fill(True)),
}


def write(path, data, size):
    with open(path, "wb") as f:
        if size is None:
            f.write(data)
            return
        # The padding is the model's doc_string (field 6), all zero bytes, so the file is sparse.
        pad = size - len(data) - 1
        while len(data) + 1 + len(varint(pad)) + pad != size:
            pad -= 1
        f.write(data + key(6, 2) + varint(pad))
        f.truncate(size)


if __name__ == "__main__":
    out = sys.argv[1]
    os.makedirs(out, exist_ok=True)
    for name in sys.argv[2:] or MODELS:
        size, build = MODELS[name]
        write(os.path.join(out, name), build(), size)
