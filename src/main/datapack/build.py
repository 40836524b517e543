#!/usr/bin/env python3
"""Builds the sample region's data pack from the text sources beside this script.

usage: build.py OUT   (the Maven build passes target)

Writes OUT/assets/adtapp.zip, the pack the app unzips at start (entries adtapp/...; the backend
stand-in serves the same file as the downloadable data pack), and OUT/datapack/: <spotId>.zip for
each area of scenicFolders (entries <folder>/..., unzipped under adtapp/ when the area is
downloaded) and the online media the database links to.
- adtapp/**/*.sql becomes the SQLite file of the same name ending .db;
- media.txt lists the placeholder pictures, audio and video written here;
- mapdata.txt describes the map's binary files (see map_files below);
- every other file under adtapp/ goes in as it is.
An area's folder stays in adtapp.zip only when scenespots marks it downloaded (downloadStatus 1).
"""
import os
import sqlite3
import struct
import sys
import tempfile
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def encrypt(text):
    """com.jf.andaotong.communal.Encryption.Encrypt: the UTF-8 bytes as upper-case hex."""
    return text.encode('utf-8').hex().upper()


def png(width, height, colour):
    rgb = bytes.fromhex(colour.lstrip('#'))
    rows = b''.join(b'\0' + rgb * width for _ in range(height))

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data)))
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def mp3(seconds):
    # MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames of 1152 samples whose zero
    # side information decodes to silence.
    frame = b'\xff\xfb\x10\xc4' + bytes(100)
    return frame * int(seconds * 44100 / 1152 + 1)


def mp4():
    return struct.pack('>I4s4sI4s', 20, b'ftyp', b'isom', 0x200, b'isom')


def sqlite_file(sql):
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, 'db')
        db = sqlite3.connect(path)
        db.executescript(sql)
        db.commit()
        db.close()
        with open(path, 'rb') as f:
            return f.read()


def media(entries, online):
    with open(os.path.join(HERE, 'media.txt'), encoding='utf-8') as f:
        for line in f:
            args = line.split()
            if not args or args[0].startswith('#'):
                continue
            kind, path = args[0], args[1]
            folder, name = os.path.split(path)
            if os.path.basename(folder) == 'audios':
                base, ext = os.path.splitext(name)
                path = folder + '/' + encrypt(base.upper()) + ext
            if kind == 'png':
                data = png(int(args[2]), int(args[3]), args[4])
            elif kind == 'mp3':
                data = mp3(float(args[2]))
            elif kind == 'mp4':
                data = mp4()
            elif kind == 'dir':
                path, data = path + '/', b''
            else:
                raise ValueError(line)
            if path.startswith('datapack/'):
                online[path[len('datapack/'):]] = data
            else:
                entries[path] = data


def sources(entries):
    for root, _, files in os.walk(os.path.join(HERE, 'adtapp')):
        for name in files:
            full = os.path.join(root, name)
            path = os.path.relpath(full, HERE).replace(os.sep, '/')
            with open(full, 'rb') as f:
                data = f.read()
            if name.endswith('.sql'):
                entries[path[:-4] + '.db'] = sqlite_file(data.decode('utf-8'))
            elif name == 'mapdata.txt':
                entries.update(map_files(os.path.dirname(path), data.decode('utf-8')))
            else:
                entries[path] = data


def write_zip(path, entries, date_time):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name in sorted(entries):
            info = zipfile.ZipInfo(name, date_time)
            info.compress_type = zipfile.ZIP_DEFLATED
            info.external_attr = (0o40755 << 16) | 0x10 if name.endswith('/') else 0o644 << 16
            z.writestr(info, entries[name])


def main(out):
    entries, online = {}, {}
    sources(entries)
    media(entries, online)
    dbs = [name for name in entries if name.endswith('.db')]
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, 'db')
        with open(path, 'wb') as f:
            f.write(entries[dbs[0]])
        db = sqlite3.connect(path)
        (date,) = db.execute('select newDataDate from systemparas').fetchone()
        areas = db.execute('select f.spotId, f.folder, s.downloadStatus from scenicFolders f '
                           'join scenespots s on s.spotId = f.spotId').fetchall()
        db.close()
    # Entries carry the pack's data date, so that files already unpacked stay as they are.
    date_time = tuple(int(n) for n in date.replace('/', ' ').replace(':', ' ').split())
    for spot_id, folder, status in areas:
        prefix = 'adtapp/' + folder + '/'
        area = {name[len('adtapp/'):]: entries[name] for name in entries if name.startswith(prefix)}
        write_zip(os.path.join(out, 'datapack', spot_id + '.zip'), area, date_time)
        if status != 1:
            for name in area:
                del entries['adtapp/' + name]
    for name, data in online.items():
        with open(os.path.join(out, 'datapack', name), 'wb') as f:
            f.write(data)
    write_zip(os.path.join(out, 'assets', 'adtapp.zip'), entries, date_time)


if __name__ == '__main__':
    main(sys.argv[1])
