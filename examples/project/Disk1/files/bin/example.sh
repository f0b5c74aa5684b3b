#!/bin/sh
echo "Example product 1.0"
