#!/usr/bin/env python3
"""Builds the sample region's data pack from the text sources beside this script.

usage: build.py OUT   (the Maven build passes target)

Writes OUT/assets/adtapp.zip, the pack the app unzips at start (entries adtapp/...), and
OUT/datapack/, the files the backend stand-in serves under /datapack/: the same adtapp.zip (the
downloadable data pack), <spotId>.zip for each area of scenicFolders (entries <folder>/...,
unzipped under adtapp/ when the area is downloaded) and the online media the data links to.
- adtapp/**/*.sql becomes the SQLite file of the same name ending .db;
- media.txt lists the placeholder pictures, audio and video written here;
- mapdata.txt describes the map's binary files (see map_files below);
- every other file under adtapp/ goes in as it is.
An area's folder stays in adtapp.zip only when scenespots marks it downloaded (downloadStatus 1).
"""
import math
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


def metres(a, b):
    (x1, y1), (x2, y2) = a, b
    h = (math.sin(math.radians(y2 - y1) / 2) ** 2 + math.cos(math.radians(y1))
         * math.cos(math.radians(y2)) * math.sin(math.radians(x2 - x1) / 2) ** 2)
    return 2 * 6371008.8 * math.asin(math.sqrt(h))


def shape(points):
    """A shapefile record's content: a point (type 1) or a one-part polyline (type 3)."""
    if len(points) == 1:
        return struct.pack('<i2d', 1, *points[0])
    xs, ys = [p[0] for p in points], [p[1] for p in points]
    return (struct.pack('<i4d3i', 3, min(xs), min(ys), max(xs), max(ys), 1, len(points), 0)
            + b''.join(struct.pack('<2d', *p) for p in points))


def map_files(folder, text):
    """The files of mapdata.txt: the fixed layers and the route network."""
    nodes, roads, layers, grid = {}, [], {'lines': [], 'HX_GreenCarLines': [], 'poi': []}, 1
    for line in text.splitlines():
        args = line.split()
        if not args or args[0].startswith('#'):
            continue
        if args[0] == 'node':
            nodes[int(args[1])] = (float(args[2]), float(args[3]))
        elif args[0] == 'road':
            ends = [int(args[2]), int(args[3])]
            roads.append((int(args[1]), ends, args[4]))
            layers['lines'].append(([nodes[n] for n in ends], [args[4]]))
        elif args[0] == 'greencar':
            points = [nodes[int(args[3])], nodes[int(args[4])]]
            layers['HX_GreenCarLines'].append(
                (points, [args[1], args[2], '%.0f' % metres(*points)]))
        elif args[0] == 'poi':
            layers['poi'].append(([(float(args[1]), float(args[2]))], [args[3]]))
        elif args[0] == 'grid':
            grid = int(args[1])
    assert sorted(nodes) == list(range(1, len(nodes) + 1))
    assert sorted(r[0] for r in roads) == list(range(1, len(roads) + 1))
    files = {}
    fields = {'lines': [('name', 'C', 50, 0)], 'poi': [('name', 'C', 50, 0)],
              'HX_GreenCarLines': [('L_ID', 'N', 10, 0), ('LID', 'N', 10, 0), ('len', 'N', 12, 0)]}
    name_field = {'lines': 'name', 'poi': 'name', 'HX_GreenCarLines': None}

    # Fixed layers: each one node (the root) in map.idx, its records in map0.bin, the shape of
    # each oid through shp.ix2 and shp.idx, the attributes and __mbr in map.dat's table.
    bin_, idx, ix2, shp_idx = bytearray(), bytearray(b'UCMIDX'), bytearray(), bytearray()
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, 'db')
        db = sqlite3.connect(path)
        db.execute('CREATE TABLE fixed_layer_params (table_name TEXT, geometry_type INTEGER, '
                   'name_field TEXT, xmin FLOAT, ymin FLOAT, xmax FLOAT, ymax FLOAT, '
                   'idxOffset INTEGER, idxLength INTEGER, charset TEXT)')
        db.execute('CREATE TABLE fixed_layer_table_layout (table_name TEXT, column_name TEXT, '
                   'data_type TEXT, length INTEGER, decimals INTEGER)')
        for table, features in layers.items():
            columns = fields[table]
            db.execute('CREATE TABLE [%s] (%s, __mbr BLOB)' % (table, ', '.join(
                '[%s] %s' % (c[0], 'TEXT' if c[1] == 'C' else 'INTEGER') for c in columns)))
            db.executemany('INSERT INTO fixed_layer_table_layout VALUES (?, ?, ?, ?, ?)',
                           [(table,) + c for c in columns])
            start = len(bin_)
            ix2 += table.encode('utf-8').ljust(100, b'\0') + struct.pack('<i', len(shp_idx))
            for oid, (points, values) in enumerate(features, 1):
                label = values[0].encode('utf-8') if name_field[table] else b''
                geometry = shape(points)
                bin_ += struct.pack('<ii', oid, len(label)) + label
                bin_ += struct.pack('<i', len(geometry))
                shp_idx += struct.pack('<ii', len(bin_), len(geometry))
                bin_ += geometry
                xs, ys = [p[0] for p in points], [p[1] for p in points]
                box = (struct.pack('<2f', *points[0]) if len(points) == 1
                       else struct.pack('<4f', min(xs), min(ys), max(xs), max(ys)))
                db.execute('INSERT INTO [%s] (rowid, %s, __mbr) VALUES (?, %s?)' % (
                    table, ', '.join('[%s]' % c[0] for c in columns), '?, ' * len(columns)),
                    [oid] + values + [box])
            xs = [p[0] for f in features for p in f[0]]
            ys = [p[1] for f in features for p in f[0]]
            block = struct.pack('<5i', 0, 1, 0, start, len(bin_) - start)
            db.execute('INSERT INTO fixed_layer_params VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
                       (table, 1 if table == 'poi' else 3, name_field[table], min(xs), min(ys),
                        max(xs), max(ys), len(idx), len(block), 'UTF-8'))
            idx += block
        db.commit()
        db.close()
        with open(path, 'rb') as f:
            files[folder + '/map.dat'] = f.read()
    files[folder + '/map.idx'] = bytes(idx)
    files[folder + '/map0.bin'] = bytes(bin_)
    files[folder + '/shp.ix2'] = bytes(ix2)
    files[folder + '/shp.idx'] = bytes(shp_idx)

    # Route network: a record per node (x, y and its links: the node at the other end, the
    # length and the road), kept by tile; an index entry per node; the roads' points.
    xs, ys = [p[0] for p in nodes.values()], [p[1] for p in nodes.values()]
    cell_w, cell_h = (max(xs) - min(xs)) / grid, (max(ys) - min(ys)) / grid

    def tile(p):
        return (min(int((p[1] - min(ys)) / cell_h), grid - 1),
                min(int((p[0] - min(xs)) / cell_w), grid - 1))
    links = {n: [] for n in nodes}
    for road_id, (a, b), _ in roads:
        length = round(metres(nodes[a], nodes[b]))
        links[a].append(struct.pack('<ihi', b, length, road_id))
        links[b].append(struct.pack('<ihi', a, length, road_id))
    llt, llti, spi = bytearray(), {}, bytearray(struct.pack('<h4f', grid, min(xs), min(ys),
                                                            cell_w, cell_h))
    for row in range(grid):
        for col in range(grid):
            start, ids = len(llt), [n for n in sorted(nodes) if tile(nodes[n]) == (row, col)]
            for n in ids:
                llti[n] = struct.pack('<bbib', row, col, len(llt) - start, 0)
                llt += struct.pack('<2fb', *nodes[n], len(links[n])) + b''.join(links[n])
            spi += struct.pack('<iih', start, len(llt), len(ids))
            spi += b''.join(struct.pack('<i', n) for n in ids)
    lco, lcoi = bytearray(), bytearray()
    for road_id, ends, name in sorted(roads):
        record = name.encode('utf-8')
        record = (struct.pack('<b', len(record)) + record + struct.pack('<h', len(ends))
                  + b''.join(struct.pack('<2f', *nodes[n]) for n in ends))
        lcoi += struct.pack('<ih', len(lco), len(record))
        lco += record
    files[folder + '/mapdata.llt'] = bytes(llt)
    files[folder + '/mapdata.llti'] = b''.join(llti[n] for n in sorted(nodes))
    files[folder + '/llt.spi'] = bytes(spi)
    files[folder + '/mapdata.spc'] = b''
    files[folder + '/mapdata.lco'] = bytes(lco)
    files[folder + '/mapdata.lcoi'] = bytes(lcoi)
    return files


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
        # The next data pack (below) holds the region database of a later date as the server
        # makes it, with no area downloaded and no messages.
        db.executescript("update systemparas set newDataDate = '2024/06/01 10:00:00';"
                         "update scenespots set downloadStatus = 0; delete from companionnews;")
        db.commit()
        db.close()
        with open(path, 'rb') as f:
            later = f.read()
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
    write_zip(os.path.join(out, 'datapack', 'adtapp.zip'), entries, date_time)
    # The next data pack and app package, for the backend to offer (data.txt 'version' names
    # the files it offers); a pack's name is dropped up to its first dot once downloaded.
    entries[dbs[0]] = later
    write_zip(os.path.join(out, 'datapack', '20240601.adtapp.zip'), entries, (2024, 6, 1, 10, 0, 0))
    write_zip(os.path.join(out, 'datapack', 'adtapp.apk'), {'AndroidManifest.xml': b''}, date_time)


if __name__ == '__main__':
    main(sys.argv[1])
