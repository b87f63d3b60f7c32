#!/usr/bin/env python3
"""Writes plain placeholder art: one solid 32x32 PNG per name, its colour taken from the name
so that different pictures (and a control's states) tell apart.
Usage: python3 tools/placeholder.py src/main/res/drawable NAME [NAME ...]"""
import sys, zlib, struct, hashlib, os

def png(path, rgb, size=32):
    raw = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    open(path, 'wb').write(data)

folder = sys.argv[1]
os.makedirs(folder, exist_ok=True)
for name in sys.argv[2:]:
    h = hashlib.md5(name.encode()).digest()
    png(os.path.join(folder, name + '.png'), (64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160))
