#!/bin/sh
# Makes a disk image for the USB-stick stand-in (stubs/host/UsbStick.java): an MBR disk with one FAT32
# partition (label USBSTICK) from 1 MiB on, holding a few files.
# Needs Debian's dosfstools (mkfs.fat), mtools (mcopy, mmd) and fdisk (sfdisk).
# usage: stubs/host/make-image.sh OUT.img [SIZE_MiB, default 64]
set -e
out=${1:?usage: $0 OUT.img [SIZE_MiB]}
size=${2:-64}
mkdir -p "$(dirname "$out")"
rm -f "$out"
truncate -s "${size}M" "$out"
echo 'start=2048, type=c' | sfdisk -q "$out"
mkfs.fat -F 32 -n USBSTICK --offset 2048 "$out" $(( (size - 1) * 1024 )) > /dev/null
tmp=$(mktemp -d)
echo "Hello from the USB stick." > "$tmp/readme.txt"
printf 'line %s\n' $(seq 1 200) > "$tmp/numbers.txt"
mmd -i "$out@@1M" ::/Photos
head -c 300000 /dev/urandom > "$tmp/holiday.jpg"
mcopy -i "$out@@1M" "$tmp/readme.txt" "$tmp/numbers.txt" ::/
mcopy -i "$out@@1M" "$tmp/holiday.jpg" ::/Photos/
rm -r "$tmp"
echo "$out: ${size} MiB, MBR + FAT32 'USBSTICK' with readme.txt, numbers.txt, Photos/holiday.jpg"
