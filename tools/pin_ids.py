#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that res/ holds and that
com.valleren.framework.R names keeps the numeric id framework.R gives it.
Run from the project's root after adding resources: python3 tools/pin_ids.py"""
import os, re, glob
RES = 'src/main/res'
r = open('src/main/java/com/valleren/framework/R.java', encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n\t\}', r, re.S):
    for name, val in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', block.group(2)):
        ids[(block.group(1), name)] = val
have = set()
declared_ids = set()
for d in os.listdir(RES):
    kind = d.split('-')[0]
    if kind == 'values':
        for f in glob.glob(os.path.join(RES, d, '*.xml')):
            if f.endswith('public.xml'):
                continue
            x = open(f, encoding='utf-8').read()
            for name in re.findall(r'<item\s+type="id"\s+name="(\w+)"|<item\s+name="(\w+)"\s+type="id"', x):
                declared_ids.add(name[0] or name[1])
                have.add(('id', name[0] or name[1]))
            for tag, name in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', x):
                if tag == 'item':
                    m = re.search(r'<item\s+name="%s"[^>]*type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (re.escape(name), re.escape(name)), x)
                    tag = (m.group(1) or m.group(2)) if m else None
                tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
                if tag:
                    have.add((tag, name.replace('.', '_')))
    else:
        for f in os.listdir(os.path.join(RES, d)):
            have.add((kind, f.split('.')[0]))
        if kind == 'layout':
            for f in glob.glob(os.path.join(RES, d, '*.xml')):
                for name in re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()):
                    have.add(('id', name))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by tools/pin_ids.py: the ids com.valleren.framework.R gives. -->', '<resources>']
for (kind, name) in sorted(have):
    if (kind, name) in ids:
        if kind == 'id' and name not in declared_ids:
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[(kind, name)]))
lines.append('</resources>')
open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
print(sum('<public' in l for l in lines), 'pinned')
